/*
 * One answer option with its code, label, tip and UI flags. The grid adapter drops an entry with
 * ACODE -1 and highlights an entry with isSelected.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;

public class PmeCollectionItemAInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public int ACODE;
	public String ANAME;
	public String ATIPS;
	public boolean isSelected;
	public boolean showDelete;
	public boolean canDelete;
}
