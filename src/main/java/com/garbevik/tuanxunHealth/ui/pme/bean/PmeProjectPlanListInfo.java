/*
 * One plan with its name, report code, type, icon, intro and price text. OFFICE_LIST holds the
 * plan's offices, and each office lists its charge items.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeProjectPlanListInfo implements Serializable {
	private static final long serialVersionUID = -4844607311566605241L;
	public String PLAN_NAME;
	public String REPORT_CODE;
	public String PLAN_TYPE;
	public String PLAN_ICON;
	public String PLAN_INTRO;
	public String PLAN_PRICE;
	public List<PmeProjectPlanListItemInfo> OFFICE_LIST;
}
