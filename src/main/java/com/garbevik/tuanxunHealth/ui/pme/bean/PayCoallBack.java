package com.garbevik.tuanxunHealth.ui.pme.bean;

import android.content.Context;

/**
 * The price arrives as text and is passed on as given.
 */
public interface PayCoallBack {
	
	/**
	 * 付款
	 * @param price 付款的价格
	 */
	public void pay(Context context,String price);

}
