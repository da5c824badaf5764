package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.util.List;

/**
 * 确定项目
 */
public class DetermineP {
	/*OFFICE_RANK: 优先级
	OFFICE_NAME: 科室名称
	OFFICE_ID: 科室编号

	list:
	[{
	CHARGE_PRICE: 价格
	CHARGE_WARNING: 注意事项
	CHARGE_INTRO: 项目内容
	CHARGE_ID: 项目ID
	CHARGE_DELETE: 是否删除  1-已删除；2-未删除
	CHARGE_RANK: 排序值
	CHARGE_NAME: 项目名称
	}]*/

	private String OFFICE_RANK;
	private String OFFICE_NAME;
	private String OFFICE_ID;
	/**
	 * Charges of this office. No default is assigned, so it stays null until set.
	 */
	private List<Charge> list;

	public String getOFFICE_RANK() {
		return OFFICE_RANK;
	}

	public void setOFFICE_RANK(String OFFICE_RANK) {
		this.OFFICE_RANK = OFFICE_RANK;
	}

	public String getOFFICE_NAME() {
		return OFFICE_NAME;
	}

	public void setOFFICE_NAME(String OFFICE_NAME) {
		this.OFFICE_NAME = OFFICE_NAME;
	}

	public String getOFFICE_ID() {
		return OFFICE_ID;
	}

	public void setOFFICE_ID(String OFFICE_ID) {
		this.OFFICE_ID = OFFICE_ID;
	}

	public List<Charge> getList() {
		return list;
	}

	public void setList(List<Charge> list) {
		this.list = list;
	}

	/**
	 * Each Charge in the list is printed through its own toString.
	 */
	@Override
	public String toString() {
		return "DetermineP{" +
				"OFFICE_RANK='" + OFFICE_RANK + '\'' +
				", OFFICE_NAME='" + OFFICE_NAME + '\'' +
				", OFFICE_ID='" + OFFICE_ID + '\'' +
				", list=" + list +
				'}';
	}
}
