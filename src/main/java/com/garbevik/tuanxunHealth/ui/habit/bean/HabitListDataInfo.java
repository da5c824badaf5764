/*
 * Holds a list of HabitKindInfo categories plus a HealthManagerInfo, and itself extends
 * BaseResBean.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class HabitListDataInfo extends BaseResBean {

	private static final long serialVersionUID = -1434595644334670017L;
	public List<HabitKindInfo> result;
	public HealthManagerInfo doctor;

}
