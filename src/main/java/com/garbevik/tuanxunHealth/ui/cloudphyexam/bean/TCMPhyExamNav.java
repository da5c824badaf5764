/*
 * Serializable navigation node with an id, a name, an int state, and a list of TCMPhyExamType
 * under zz.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;
import java.util.List;

public class TCMPhyExamNav implements Serializable {

    private static final long serialVersionUID = -7207319292306213500L;

    public int id;

    public String name;

    public int state;

    public List<TCMPhyExamType> zz;
}
