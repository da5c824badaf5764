/*
 * Response wrapper that adds a single PmeScaleProjectInfo payload, in data, to the fields
 * inherited from BaseResBean.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

/**
 * 量表参数
 * @ClassName: PmeScaleProjectRes
 */
public class PmeScaleProjectRes extends BaseResBean{

	private static final long serialVersionUID = -4844607311566605241L;
	
	public PmeScaleProjectInfo data;
}
