/*
 * Extends GoldResBeanData with one added long review_code field.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import com.garbevik.tuanxunHealth.bean.GoldResBeanData;

public class SendReviewResData extends GoldResBeanData{
	
	private static final long serialVersionUID = 7999657813174873881L;
	public long review_code;

}
