/*
 * Holds a submitted consultation's long timestamp and its question id.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

public class ConsulationInfoWrite implements Serializable{
	
	private static final long serialVersionUID = -4844607311566605241L;

	public long TIMESTAMP;//	提交时间	
	public String QUESTION_ID;//	图文id	
}
