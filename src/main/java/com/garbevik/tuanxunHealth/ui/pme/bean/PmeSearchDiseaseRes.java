/*
 * Response class parsed for PmeManager.searchDiseaseHistory, carrying the matching disease items
 * as a list in data.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;

/**
 * @ClassName: PmeSearchDiseaseRes
 */
public class PmeSearchDiseaseRes extends BaseResBean{
	private static final long serialVersionUID = -4844607311566605241L;

	public List<PmeCollectionItemAInfo> data;
}
