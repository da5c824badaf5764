/*
 * Pairs an edit flag, 0 or 1, with the list of column types.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;
import java.util.List;

public class HealthTopRes implements Serializable{
	
	public int isEdit;//是否可编辑（0 不可编辑，1 可编辑）
	public List<HealthTopType> type;
}
