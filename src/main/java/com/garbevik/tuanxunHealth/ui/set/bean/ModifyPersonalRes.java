/*
 * Extends BaseResBean with a data field holding one ModifyPersonalData.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

public class ModifyPersonalRes extends BaseResBean {

	private static final long serialVersionUID = -332089219077270698L;

	public ModifyPersonalData data;
}
