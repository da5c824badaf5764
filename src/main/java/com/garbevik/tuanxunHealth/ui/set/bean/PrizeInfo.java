/*
 * Serializable prize record, used as the data of PrizeInfoRes and as the list element of
 * PrizeListRes. Apart from the long code and the int type and status, every field is a String,
 * including all four time fields and discount_data.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class PrizeInfo implements Serializable {

	private static final long serialVersionUID = 3900646207601223510L;

	public long code;

	public String cipher_no;

	public int type;

	public String title;

	public int status;

	public String instruction;

	public String coupon_no;

	public String start_time;

	public String end_time;

	public String remark;

	public String source;

	public String create_time;

	public String name;

	public String discount_type;

	public String discount_data; // 优惠价格或折扣

	public String beg_time; // 开始时间

}
