/*
 * One office within a plan, with its rank, name, id and report code, plus CHARGE_LIST holding its
 * charge items.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeProjectPlanListItemInfo implements Serializable {
	private static final long serialVersionUID = -4844607311566605241L;
	public String OFFICE_RANK;
	public String OFFICE_NAME;
	public String OFFICE_ID;
	public String REPORT_CODE;
	public List<PmeProjectPlanListItemChargeInfo> CHARGE_LIST;
}
