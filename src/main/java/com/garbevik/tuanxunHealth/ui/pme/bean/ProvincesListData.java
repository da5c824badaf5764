/*
 * Wraps the PROVINCE_LIST array of Provinces entries so a response's data object maps onto one
 * field.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ProvincesListData
 */
public class ProvincesListData implements Serializable{
	private static final long serialVersionUID = -760926710996155870L;
	public List<Provinces> PROVINCE_LIST;
}
