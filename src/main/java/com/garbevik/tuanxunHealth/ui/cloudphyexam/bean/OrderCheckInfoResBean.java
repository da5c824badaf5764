/*
 * Response bean extending BaseResBean with an OrderCheckInfo payload in data.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class OrderCheckInfoResBean extends BaseResBean {

    public OrderCheckInfo data;
}
