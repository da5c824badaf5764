/*
 * Serializable result payload that combines an int sm and a String bs with one
 * TCMPhyExamResultDataZS, one TCMPhyExamResultDataSX and a TCMPhyExamNav list in ml.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;
import java.util.List;

public class TCMPhyExamResultData implements Serializable {

    private static final long serialVersionUID = 5452373522710872087L;
    /**
     * 是否测试中
     */
    public int sm;
    /**
     * 气体辩识结果
     */
    public String bs;
    public TCMPhyExamResultDataZS zs;
    public TCMPhyExamResultDataSX sx;
    public List<TCMPhyExamNav> ml;
}
