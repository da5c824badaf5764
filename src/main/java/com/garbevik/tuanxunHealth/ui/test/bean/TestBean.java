/*
 * Serializable field holder for one card entry with integer and string fields.
 */
package com.garbevik.tuanxunHealth.ui.test.bean;

import java.io.Serializable;

public class TestBean implements Serializable{
	
	public int id;
	public int state;
	public String createdAt;
	public String support;
	public String loginUrl;

}
