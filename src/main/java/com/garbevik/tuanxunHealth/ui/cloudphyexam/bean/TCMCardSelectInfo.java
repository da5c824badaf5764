/*
 * Serializable selectable entry with a code, a title and a checked flag. It keeps the discount
 * type and data as strings, plus cipher_no and coupon_no.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMCardSelectInfo implements Serializable {

    private static final long serialVersionUID = 7854223134026968905L;

    public int code;
    public String title;
    public boolean checked;
    /**
     * 1--优惠,2---金币,3--优惠券
     */
    public String discount_type;
    public String discount_data;
    public String cipher_no;
    public String coupon_no;
}
