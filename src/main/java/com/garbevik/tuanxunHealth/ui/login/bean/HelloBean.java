/*
 * Serializable holder for the welcome text, support, website and app-name strings of the start
 * data.
 */
package com.garbevik.tuanxunHealth.ui.login.bean;

import java.io.Serializable;

/**
 * 开场欢迎实体
 *
 */
public class HelloBean implements Serializable {

	public String title;
    public String intro;
    public String support;
    public String website;
    public String appname;
	
}
