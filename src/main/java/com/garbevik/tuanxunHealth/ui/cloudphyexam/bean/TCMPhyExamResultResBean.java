/*
 * Response bean whose data carries one TCMPhyExamResultData result payload.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class TCMPhyExamResultResBean extends BaseResBean {

    private static final long serialVersionUID = -1012930873417892015L;

    public TCMPhyExamResultData data;

}
