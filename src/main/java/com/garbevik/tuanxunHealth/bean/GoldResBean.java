/*
 * A response bean that adds a GoldResBeanData payload to the inherited msgCode and msgInfo.
 */
package com.garbevik.tuanxunHealth.bean;

public class GoldResBean extends BaseResBean {

	private static final long serialVersionUID = -1709446870773178004L;
	public GoldResBeanData data;
}
