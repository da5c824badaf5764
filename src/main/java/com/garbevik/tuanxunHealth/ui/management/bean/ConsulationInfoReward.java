/*
 * Carries payment details: the method code, the amount as a float, the title, the body text and
 * the order number.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

public class ConsulationInfoReward implements Serializable{
	
	private static final long serialVersionUID = -4844607311566605241L;
	
	public int type;//	支付方式1：支付宝 2：微信
	public float total_fee;//	支付金额	
	public String pay_title;//	标题	
	public String content;//	主体信息	
	public String order_no;//	订单号	
}
