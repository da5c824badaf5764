/*
 * Response bean whose data is a single TCMWareInfo item.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class TCMWareResBean extends BaseResBean {

    private static final long serialVersionUID = 562604941464651208L;

    public TCMWareInfo data;
}
