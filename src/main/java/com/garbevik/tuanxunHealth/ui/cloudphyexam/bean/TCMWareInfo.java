/*
 * Serializable priced item: a code, subject and body, a float price and paid total_fee, and an int
 * discount type with its info and data. It also holds comments and two nested TCMDiscountInfo
 * objects, one for gold and one for coupon discounts.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMWareInfo implements Serializable {

    private static final long serialVersionUID = -7478950049663168345L;

    public int code;
    public String subject;
    public String body;
    /**
     * 实付金额
     */
    public float total_fee;
    public float price;
    /**
     * @1=抵扣券，2=折扣金币， 无表示巴士月卡
     */
    public int discount_type;
    public String discount_info;
    public int discount_data;

    public String comments;

    public TCMDiscountInfo discountGold;
    public TCMDiscountInfo discountCoupon;
}
