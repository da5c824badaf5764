/*
 * Serializable payload of GoldExchangeRes with two long codes, a bar_file string and an int mycoin
 * count.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class GoldExchangeData implements Serializable {

	private static final long serialVersionUID = 1783645321187506359L;

	public long bar_code;

	public String bar_file;
	
	public long inspire_code;

	public int mycoin;
}
