/*
 * Response bean whose data uses OrderInfo from the set.bean package, not a type from this package.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.set.bean.OrderInfo;

public class TCMPhyExamOrderResBean extends BaseResBean {

    private static final long serialVersionUID = 6871279206034147827L;

    public OrderInfo data;
}
