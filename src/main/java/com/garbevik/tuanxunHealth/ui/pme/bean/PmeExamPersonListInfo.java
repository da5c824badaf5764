/*
 * Holds the dependents list carried as data in PmeExmaPersonListRes.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeExamPersonListInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public List<PmeExamPersonItemInfo> dependents;
}
