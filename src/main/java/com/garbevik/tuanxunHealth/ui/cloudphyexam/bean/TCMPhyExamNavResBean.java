/*
 * Response bean whose data is a TCMPhyExamNavData, which is itself a BaseResBean.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class TCMPhyExamNavResBean extends BaseResBean {

    private static final long serialVersionUID = 562604941464651208L;
    public TCMPhyExamNavData data;
}
