/*
 * Response type extending BaseResBean whose data field wraps a SendReviewResData.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class SendReviewRes extends BaseResBean{
	
	private static final long serialVersionUID = 5634700841031481858L;
	public SendReviewResData data;

}
