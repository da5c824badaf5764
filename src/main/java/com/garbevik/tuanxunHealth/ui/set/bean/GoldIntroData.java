/*
 * Serializable payload of GoldIntroRes: a coin total plus two task groups, first and daily, which
 * have the same shape, a title and a GoldIntro list.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class GoldIntroData implements Serializable {

	private static final long serialVersionUID = -8038057763366713876L;

	public int coins;

	public GoldTaskFirst first;
	public GoldTaskBean daily;
}
