/*
 * Holds the list of question groups carried as data in PmeCollectionListInfoRes.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeCollectionListInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public List<PmeCollectionInfo> flist;
}
