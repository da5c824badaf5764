/*
 * The hospital list payload: the CENTER_LIST entries plus the HAS_DEPENDENT integer.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeHospitalListInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public int HAS_DEPENDENT;
	public List<PmeHospitalListItemInfo> CENTER_LIST;
}
