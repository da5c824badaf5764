/*
 * Plain content item made of three String fields; it does not implement Serializable.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

public class MyFocusContent {
	public String title;
	public String pic;
	public String des;

}
