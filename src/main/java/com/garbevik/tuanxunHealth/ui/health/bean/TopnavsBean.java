/*
 * Serializable bean with the same public fields as SatnavsBean in a different order. Like it, it
 * has no declared serialVersionUID.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class TopnavsBean implements Serializable {
	public String cate;
	public int type; 
	public String title;
	public int state; 
	public String intro;
	public int ranking; 
	public int hintNum;
	public int isTop;
	public String icon; 
	public int  id;
}
