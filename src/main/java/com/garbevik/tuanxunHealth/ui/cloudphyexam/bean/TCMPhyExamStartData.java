/*
 * Serializable payload with a String tjh and an int type.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMPhyExamStartData implements Serializable {

    private static final long serialVersionUID = -2637734905625882339L;

    public String tjh;
    public int type;
}
