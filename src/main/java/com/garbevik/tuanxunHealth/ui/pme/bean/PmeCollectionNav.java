/*
 * A navigation entry grouping question groups in dlist. Its type codes describe the answer style,
 * unlike the type codes in PmeCollectionInfo.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题集合
 */
public class PmeCollectionNav implements Serializable {
	private static final long serialVersionUID = -7207319292306213500L;

	public int id;
	public String name; // 中文名称
	public int state; // 0-禁用；1-OK；2-上线
	public int type; // 1-多选；2-单选；3-文本
	public List<PmeCollectionInfo> dlist;
}
