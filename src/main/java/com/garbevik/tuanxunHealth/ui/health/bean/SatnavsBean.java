/*
 * Serializable bean made only of public fields. It declares no serialVersionUID, so the JVM
 * computes one from the class shape, and any field change alters that id.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class SatnavsBean implements Serializable{ 
	public int state;
	public String cate; 
	public int type;
	public String title;
	public int ranking;
	public String intro;
	public int hintNum;
	public int isTop;
	public String icon; 
	public int id;
}
