/*
 * Response wrapper adding one FocusPerson as data to the BaseResBean fields.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

//一个人关注另一个人的接口
public class FocusPersonRes extends BaseResBean {

    private static final long serialVersionUID = -8398905531272116722L;

    public FocusPerson data;
}
