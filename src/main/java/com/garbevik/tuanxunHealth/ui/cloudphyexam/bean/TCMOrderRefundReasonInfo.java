/*
 * Serializable refund reason option, made of a title and a boolean checked flag.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMOrderRefundReasonInfo implements Serializable {

    private static final long serialVersionUID = -2181784789562478896L;

    public String title;
    public boolean checked;
}
