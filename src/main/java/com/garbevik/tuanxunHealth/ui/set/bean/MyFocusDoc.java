/*
 * Plain doctor record; prices is an array of Strings, so each price entry is text, not a number.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

public class MyFocusDoc {
	public String hospital; // <医院名称>,
	public String name; // <医生姓名>,
	public String jobName; // <职称>,
	public String head; // <头像地址>,
	public String[] prices;
	public String des;

}
