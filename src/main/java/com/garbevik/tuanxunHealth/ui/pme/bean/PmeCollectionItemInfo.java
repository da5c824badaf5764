/*
 * One question with its code, text, type and answer options in Alist. showTitle starts as true for
 * each new instance.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeCollectionItemInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public int QCODE;
	public List<PmeCollectionItemAInfo> Alist;
	public String QNAME;
	public int QTYPE;
	public boolean showTitle = true;
}
