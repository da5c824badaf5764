/*
 * Serializable profile with name, doctor_code, word, intro, head and an int sex field.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

public class HealthManagerInfo implements java.io.Serializable {
	public String name;
	public long doctor_code;
	public String word;
	public String intro;
	public String head;
	public int sex;
}
