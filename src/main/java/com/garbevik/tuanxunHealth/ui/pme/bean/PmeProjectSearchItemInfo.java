/*
 * One search hit, holding only name, id and intro strings.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;

public class PmeProjectSearchItemInfo implements Serializable {
	private static final long serialVersionUID = -4844607311566605241L;
	public String name;
	public String id;
	public String intro;
}
