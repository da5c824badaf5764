/*
 * Response bean whose data is a TCMPhyExamSaveSXData, a wrapper around a list of ImageInfo
 * entries.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class TCMPhyExamSaveSXResBean extends BaseResBean {

    private static final long serialVersionUID = 6533963461215412916L;

    public TCMPhyExamSaveSXData data;
}
