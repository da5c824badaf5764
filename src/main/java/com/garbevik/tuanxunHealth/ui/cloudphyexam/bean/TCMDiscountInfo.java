/*
 * Serializable discount description: info text, an int type code, a float amount, and a string of
 * extra data.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMDiscountInfo implements Serializable {

    private static final long serialVersionUID = -5473480344956813758L;

    public String discount_info;
    /**
     *  1-折扣,2-抵消
     */
    public int discount_type;
    public float discount;
    public String discount_data;
}
