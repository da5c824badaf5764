/*
 * One question group: its id, name, state, type, code and title, with qlist holding the questions
 * inside it.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;
import java.util.List;

public class PmeCollectionInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public int id;
	public String name;
	public int state; // 问题状态0-禁用 1ok  2 上线
	public int type;  // 1-最新（病史）   2-范围  3-已有疾病  4-乳腺
	public int code;
	public List<PmeCollectionItemInfo> qlist;
	public String title; //标题
}
