/*
 * Extends GoldResBeanData with one head string and serves as the data of ModifyPersonalRes.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.GoldResBeanData;

public class ModifyPersonalData  extends GoldResBeanData
{

	private static final long serialVersionUID = 7072838272937286462L;

	public String head;
}
