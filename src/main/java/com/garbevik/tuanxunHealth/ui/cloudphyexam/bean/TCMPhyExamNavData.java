/*
 * Extends BaseResBean itself and carries the list of TCMPhyExamNav nodes in ml.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

public class TCMPhyExamNavData extends BaseResBean {

    private static final long serialVersionUID = 1290458286975353457L;

    public List<TCMPhyExamNav> ml;
}
