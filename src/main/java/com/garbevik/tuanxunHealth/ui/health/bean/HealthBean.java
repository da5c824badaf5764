/*
 * Response wrapper whose data is one HealthData payload.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class HealthBean extends BaseResBean {
    public HealthData data;
}
