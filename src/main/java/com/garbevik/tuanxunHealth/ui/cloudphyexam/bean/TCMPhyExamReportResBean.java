/*
 * Response bean whose data is the TCMPhyExamReportData report body.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class TCMPhyExamReportResBean extends BaseResBean {

    private static final long serialVersionUID = 5020315236138095432L;

    public TCMPhyExamReportData data;
}
