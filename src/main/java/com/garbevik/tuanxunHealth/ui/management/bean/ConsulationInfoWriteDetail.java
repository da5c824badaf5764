/*
 * Holds the patient's age and sex codes for a consultation, the question text, and its images as a
 * list of strings.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;
import java.util.List;

public class ConsulationInfoWriteDetail implements Serializable{
	
	private static final long serialVersionUID = -4844607311566605241L;
	
	public int AGE;//	年龄	
	public int SEX;//	性别	
	public String CONTENT;//	咨询内容	
	public List<String> images;//	图片集合	
}
