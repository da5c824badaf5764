/*
 * Response bean that adds a CloudListData payload named data to what BaseResBean carries.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class CloudListResBean extends BaseResBean {

    private static final long serialVersionUID = 7854223134026968905L;

    public CloudListData data;
}
