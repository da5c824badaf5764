/*
 * Response class bound to PmeManager.getProvinceList; its data field holds the ProvincesListData
 * wrapper of regions.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

/**
 * 区域
 * @ClassName: ProvincesListRes
 */
public class ProvincesListRes extends BaseResBean{

	private static final long serialVersionUID = -4844607311566605241L;
	
	public ProvincesListData data;
}
