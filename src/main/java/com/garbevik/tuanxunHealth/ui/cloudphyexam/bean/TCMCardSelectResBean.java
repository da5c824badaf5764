/*
 * Response bean whose data is a list of TCMCardSelectInfo entries.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class TCMCardSelectResBean extends BaseResBean {

    public List<TCMCardSelectInfo> data;
}
