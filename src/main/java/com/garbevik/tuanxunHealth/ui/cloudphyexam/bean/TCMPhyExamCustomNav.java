/*
 * Serializable navigation entry that pairs nav_id and nav_name with one TCMPhyExamType held in zz.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMPhyExamCustomNav implements Serializable {

    private static final long serialVersionUID = -7478950049663168345L;

    public int nav_id;
    public String nav_name;
    public TCMPhyExamType zz;
}
