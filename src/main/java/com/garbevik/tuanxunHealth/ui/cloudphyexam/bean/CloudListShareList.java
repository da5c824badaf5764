/*
 * A static CloudLisItem list, shared by all code in the process.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.util.List;

public class CloudListShareList {

    public static List<CloudLisItem> cates;
}
