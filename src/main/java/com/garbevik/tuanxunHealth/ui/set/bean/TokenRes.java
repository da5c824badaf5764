/*
 * Extends BaseResBean with a data field holding one TokenInfo; it declares no serialVersionUID.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class TokenRes extends BaseResBean {

	public TokenInfo data;
}
