/*
 * Response bean whose data is a single TCMPhyExamStartData payload.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class TCMPhyExamStartResBean extends BaseResBean {
    private static final long serialVersionUID = -7899858793006698963L;

    public TCMPhyExamStartData data;

    
}
