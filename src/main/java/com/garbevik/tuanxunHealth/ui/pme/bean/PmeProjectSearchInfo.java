/*
 * The search result payload: CHARGE_LIST holds each matching item as a name, id and intro.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeProjectSearchInfo implements Serializable {
	private static final long serialVersionUID = -4844607311566605241L;
	public List<PmeProjectSearchItemInfo> CHARGE_LIST;
}
