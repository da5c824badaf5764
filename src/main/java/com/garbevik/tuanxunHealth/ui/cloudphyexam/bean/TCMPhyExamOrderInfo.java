/*
 * Serializable order summary: order number, title, creation time as a string, and a float
 * total_fee.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMPhyExamOrderInfo implements Serializable{

    private static final long serialVersionUID = 3824701444731288154L;

    public String order_num;
    public String title;
    public String create_time;
    public float total_fee;
}
