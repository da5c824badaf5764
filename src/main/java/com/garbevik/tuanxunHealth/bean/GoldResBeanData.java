/*
 * A serializable payload holding one Gold object, used as the data of GoldResBean.
 */
package com.garbevik.tuanxunHealth.bean;

import com.garbevik.tuanxunHealth.ui.set.bean.Gold;

import java.io.Serializable;

public class GoldResBeanData implements Serializable {

	private static final long serialVersionUID = -2387881128168186661L;

	public Gold gold;
}
