/*
 * Payload with a list of MainListBean entries, an authuser flag and a TimerBean.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;
import java.util.List;

public class HealthData implements Serializable {
    public List<MainListBean> dlist;
    public boolean authuser;
    public TimerBean timer;
}
