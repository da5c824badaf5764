/*
 * Serializable pair of String fields, signature and jmzd, carried as the data of TokenRes.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class TokenInfo implements Serializable {

	public String signature;

	public String jmzd;
}
