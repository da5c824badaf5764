/*
 * Response bean whose data is also a list of TCMCardSelectInfo.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class TCMCheckResBean  extends BaseResBean {

    public List<TCMCardSelectInfo> data;
}
