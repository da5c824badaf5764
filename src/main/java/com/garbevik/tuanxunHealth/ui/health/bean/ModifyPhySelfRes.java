/*
 * Response wrapper whose data is one ModifyPhySelfData payload.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

//“是否本人数据”
public class ModifyPhySelfRes extends BaseResBean {

    private static final long serialVersionUID = 1234295584137268799L;

    public ModifyPhySelfData data;
}
