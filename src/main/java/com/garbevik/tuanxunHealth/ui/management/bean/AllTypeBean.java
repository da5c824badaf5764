/*
 * Holds one column entry: a CID number and its NAME.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

public class AllTypeBean implements Serializable{
	/**
NAME	String		栏目名称
	 */
	public Integer CID;
	public String NAME;
}
