/*
 * Response bean that returns the refund reason options as a TCMOrderRefundReasonInfo list in data.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class TCMOrderRefundReasonResBean extends BaseResBean {

    private static final long serialVersionUID = 5086606453787812099L;

    public List<TCMOrderRefundReasonInfo> data;
}
