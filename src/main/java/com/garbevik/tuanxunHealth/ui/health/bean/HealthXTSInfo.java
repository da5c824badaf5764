/*
 * Plain pair of time and content strings, not Serializable.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

//小团监测数据
public class HealthXTSInfo {

	public String time;
	public String content;
}
