/*
 * Holds one examination item as private string fields, with a getter and setter for each and a
 * toString that prints them all. Every value, including price, rank and the delete flag, is text,
 * so callers parse it themselves. OFFICE_ID is the only field not covered by the notes above.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

/**
 * 具体项目
 *
 */
public class Charge {
	/**
	CHARGE_PRICE: 价格
	CHARGE_WARNING: 注意事项
	CHARGE_INTRO: 项目内容
	CHARGE_ID: 项目ID
	CHARGE_DELETE: 是否删除  1-已删除；2-未删除
	CHARGE_RANK: 排序值
	CHARGE_NAME: 项目名称
	*/

	private String CHARGE_PRICE;
	private String CHARGE_WARNING;
	private String CHARGE_INTRO;
	private String CHARGE_ID;
	/**
	 * The flag is text such as "1" or "2", so checks must use equals rather than ==.
	 */
	private String CHARGE_DELETE;
	/**
	 * The rank is kept as text, so a plain string sort puts "10" before "9". Parse it before
	 * comparing as a number.
	 */
	private String CHARGE_RANK;
	private String OFFICE_ID;
	private String CHARGE_NAME;

	public String getCHARGE_NAME() {
		return CHARGE_NAME;
	}

	public void setCHARGE_NAME(String CHARGE_NAME) {
		this.CHARGE_NAME = CHARGE_NAME;
	}

	public String getCHARGE_PRICE() {
		return CHARGE_PRICE;
	}

	public void setCHARGE_PRICE(String CHARGE_PRICE) {
		this.CHARGE_PRICE = CHARGE_PRICE;
	}

	public String getCHARGE_WARNING() {
		return CHARGE_WARNING;
	}

	public void setCHARGE_WARNING(String CHARGE_WARNING) {
		this.CHARGE_WARNING = CHARGE_WARNING;
	}

	public String getCHARGE_INTRO() {
		return CHARGE_INTRO;
	}

	public void setCHARGE_INTRO(String CHARGE_INTRO) {
		this.CHARGE_INTRO = CHARGE_INTRO;
	}

	public String getCHARGE_ID() {
		return CHARGE_ID;
	}

	public void setCHARGE_ID(String CHARGE_ID) {
		this.CHARGE_ID = CHARGE_ID;
	}

	public String getCHARGE_DELETE() {
		return CHARGE_DELETE;
	}

	public void setCHARGE_DELETE(String CHARGE_DELETE) {
		this.CHARGE_DELETE = CHARGE_DELETE;
	}

	public String getCHARGE_RANK() {
		return CHARGE_RANK;
	}

	public void setCHARGE_RANK(String CHARGE_RANK) {
		this.CHARGE_RANK = CHARGE_RANK;
	}

	public String getOFFICE_ID() {
		return OFFICE_ID;
	}

	public void setOFFICE_ID(String OFFICE_ID) {
		this.OFFICE_ID = OFFICE_ID;
	}

	/**
	 * Prints each field quoted and in declaration order, so a null field appears as 'null'.
	 */
	@Override
	public String toString() {
		return "Charge{" +
				"CHARGE_PRICE='" + CHARGE_PRICE + '\'' +
				", CHARGE_WARNING='" + CHARGE_WARNING + '\'' +
				", CHARGE_INTRO='" + CHARGE_INTRO + '\'' +
				", CHARGE_ID='" + CHARGE_ID + '\'' +
				", CHARGE_DELETE='" + CHARGE_DELETE + '\'' +
				", CHARGE_RANK='" + CHARGE_RANK + '\'' +
				", OFFICE_ID='" + OFFICE_ID + '\'' +
				", CHARGE_NAME='" + CHARGE_NAME + '\'' +
				'}';
	}
}
