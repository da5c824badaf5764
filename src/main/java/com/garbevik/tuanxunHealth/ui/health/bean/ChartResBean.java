/*
 * Response wrapper that adds a list of ChartItem points to the BaseResBean fields.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class ChartResBean extends BaseResBean {

	private static final long serialVersionUID = 5405975740706603759L;
	public List<ChartItem> data;
}
