/*
 * The public-field form of one charge item. It has Charge's fields plus REPORT_CODE, and every
 * value, price included, is a string.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;

public class PmeProjectPlanListItemChargeInfo implements Serializable {
	private static final long serialVersionUID = -4844607311566605241L;
	public String CHARGE_PRICE;
	public String CHARGE_WARNING;
	public String CHARGE_INTRO;
	public String CHARGE_ID;
	public String CHARGE_DELETE;
	public String CHARGE_RANK;
	public String OFFICE_ID;
	public String CHARGE_NAME;
	public String REPORT_CODE;
}
