/*
 * Serializable wrapper that holds the list of CloudLisItem entries under cates.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;
import java.util.List;

public class CloudListData implements Serializable {

    private static final long serialVersionUID = 7854223134026968905L;

    public List<CloudLisItem> cates;
}
