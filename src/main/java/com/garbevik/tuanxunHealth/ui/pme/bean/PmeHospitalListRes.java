/*
 * A BaseResBean response whose data field carries the hospital list.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class PmeHospitalListRes extends BaseResBean {
	private static final long serialVersionUID = -4844607311566605241L;
	public PmeHospitalListInfo data;
}
