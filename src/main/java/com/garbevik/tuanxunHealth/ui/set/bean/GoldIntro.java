/*
 * Serializable task entry listed in the canal lists of both GoldTaskFirst and GoldTaskBean; apart
 * from the name and intro strings, every field is an int.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class GoldIntro implements Serializable {

	private static final long serialVersionUID = -7012222006316733709L;

	public int id;

	public String name;

	public String intro;

	public int val;

	public int type;

	public int action;

	public int dayMax;
	
	public int state;
	
	public int done;
}
