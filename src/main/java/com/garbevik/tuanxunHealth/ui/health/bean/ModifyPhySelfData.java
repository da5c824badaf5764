/*
 * Serializable payload whose only field is the integer is_self setting.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

//“是否本人数据”的数据体
public class ModifyPhySelfData implements Serializable {

    private static final long serialVersionUID = -1839489571442642935L;

    public int is_self ;//本人数据 (0:自己可看;1:所有人可看; 2:仅医生可看)
}
