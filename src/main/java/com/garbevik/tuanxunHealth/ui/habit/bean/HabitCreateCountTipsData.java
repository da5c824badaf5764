/*
 * Response type extending BaseResBean whose data field carries a HabitCreateCountTips object.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HabitCreateCountTipsData extends BaseResBean {

	private static final long serialVersionUID = 2751159697752403281L;
	public HabitCreateCountTips data;

}
