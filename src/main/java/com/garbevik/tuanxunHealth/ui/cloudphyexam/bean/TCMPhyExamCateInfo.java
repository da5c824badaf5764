/*
 * Serializable entry inside a category: an id, a name, tips text and a checked flag.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMPhyExamCateInfo implements Serializable {

    private static final long serialVersionUID = -4869685850902181471L;

    public int id;
    public String name;
    public boolean checked;
    public String tips;
}
