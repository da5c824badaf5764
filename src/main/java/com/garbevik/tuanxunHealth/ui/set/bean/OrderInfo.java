/*
 * Serializable order record, used as the data of OrderInfoResBean and as the element type of
 * OrderListResBean. The money amounts total_fee, refund_fee, price, discount and offline_fee are
 * floats. The times and be_refund are Strings, and pay is the only boolean. The discountList holds
 * TCMDiscountInfo entries and stays null unless assigned.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMDiscountInfo;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 9199543742542516906L;

	public String order_no;

	public String title;

	public String remark;

	public int type;

	public float total_fee;

	public float refund_fee;

	public String create_time;

	public String be_refund;

	public String order_url;

	public String comments;

	public int state;

	public String state_str;

	public String reason;

	public String content;

	public float price;

	public float discount;

	public float offline_fee;
	
	public boolean pay;
	
	public String pay_title;
	
	public String preferential;
	
	public int pay_tag;
	
	public int pay_state;

	public List<TCMDiscountInfo> discountList;
	
}
