/*
 * Serializable order record: an order number, content text and URL, a payment title, and a float
 * total_fee.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class OrderInfo1 implements Serializable {

    private static final long serialVersionUID = 8500135003019947552L;

    public String order_no;
    public String content;
    public String content_url;
    public String pay_title;
    public float total_fee;
}
