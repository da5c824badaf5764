/*
 * Plain news item with three String fields and an int read field; it does not implement
 * Serializable.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

public class MyFocusNews {
	public String title;
	public String pic;
	public String des;
	public int read;

}
