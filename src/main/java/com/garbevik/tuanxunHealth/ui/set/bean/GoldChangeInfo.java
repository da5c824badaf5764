/*
 * Serializable entry of GoldChangeData's goods list, holding a long code, several display strings
 * and two int amounts, coin and prise.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class GoldChangeInfo implements Serializable {

	private static final long serialVersionUID = 1185346277153440829L;

	public long code;

	public String name;

	public String image;
	
	public String link;

	public String instruction;
	
	public String  apply;

	public int coin;

	public int prise;
}
