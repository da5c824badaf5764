/*
 * Serializable exam type with an id, a name, tips and its TCMPhyExamCate list. In a new instance,
 * needExpand starts false and degree starts at -1.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;
import java.util.List;

public class TCMPhyExamType implements Serializable {

    private static final long serialVersionUID = 1176920353885910659L;

    public int id;

    public String name;

    public List<TCMPhyExamCate> cate;

    public String tips;

    public boolean needExpand = false;

    /**
     * 点击vip需要的星数
     */
    public int degree = -1;
}
