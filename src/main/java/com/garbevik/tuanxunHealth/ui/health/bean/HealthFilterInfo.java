/*
 * Plain id, name and photo holder that does not implement Serializable.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

public class HealthFilterInfo {
	
	public int id;
	public String name;
	public String photo;
}
