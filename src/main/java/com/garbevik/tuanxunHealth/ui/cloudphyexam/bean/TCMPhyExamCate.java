/*
 * Serializable category with an int type and code, a name, and its list of TCMPhyExamCateInfo
 * entries.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;
import java.util.List;

public class TCMPhyExamCate implements Serializable {

    private static final long serialVersionUID = -7478950049663168345L;

    public int type;
    public String name;
    public int code;
    public List<TCMPhyExamCateInfo> data;
}
