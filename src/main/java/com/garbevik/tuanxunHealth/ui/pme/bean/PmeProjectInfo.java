/*
 * The package payload: PLAN_LIST holds each plan with its offices, next to the text fields PT_TJH,
 * PT_TJZ and DISCOUNT.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeProjectInfo implements Serializable {
	private static final long serialVersionUID = -4844607311566605241L;
	public String PT_TJH;
	public String PT_TJZ;
	public String DISCOUNT;
	public List<PmeProjectPlanListInfo> PLAN_LIST;
}
