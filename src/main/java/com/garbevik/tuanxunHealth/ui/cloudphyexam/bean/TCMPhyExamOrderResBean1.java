/*
 * Response bean variant whose data is typed OrderInfo1 instead of the set package's OrderInfo.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class TCMPhyExamOrderResBean1 extends BaseResBean {

    private static final long serialVersionUID = 6871279206034147827L;

    public OrderInfo1 data;
}
