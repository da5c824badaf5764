/*
 * Serializable version record whose three String fields are each marked as ORMLite columns;
 * VERSION_CODE is kept as text, not as a number.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AppVersion_data implements Serializable {
	
	@DatabaseField
	public String VERSION_NAME;
	@DatabaseField
	public String VERSION_CODE;
	@DatabaseField
	public String DOWNLOAD_URL;
}
