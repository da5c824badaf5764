/*
 * Holds a plan price as text and an office list that uses the same office type as
 * PmeProjectPlanListInfo.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeProjectOpreInfo implements Serializable {
	private static final long serialVersionUID = -4844607311566605241L;
	public String PLAN_PRICE;
	public List<PmeProjectPlanListItemInfo> OFFICE_LIST;
}
