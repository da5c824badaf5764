/*
 * Plain family member record; sex, weight and height are ints, and birthday is a String.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

public class FamilyMember {
	public String name;
	public String head;
	public int sex;
	public String birthday;
	public int weight;
	public int height;
}
