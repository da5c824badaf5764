/*
 * Response bean with an untyped Object payload in data, so callers must cast it.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class TCMCardValidataResBean extends BaseResBean {

    private static final long serialVersionUID = 4325400746640236802L;
    public Object data;
}
