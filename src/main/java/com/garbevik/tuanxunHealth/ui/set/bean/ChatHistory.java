/*
 * Plain chat entry with public fields only, including an int id and a time kept as a String.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

public class ChatHistory {

	public String code;
	public String head;
	public String name;

	public String job;
	public int id;
	public String content;
	public String time;

}
