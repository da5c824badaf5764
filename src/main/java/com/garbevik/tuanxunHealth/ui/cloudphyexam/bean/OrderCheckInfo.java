/*
 * Serializable record whose only field is the float total_fee.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class OrderCheckInfo implements Serializable{

    private static final long serialVersionUID = -1311182030503370818L;

    public float total_fee;
}
