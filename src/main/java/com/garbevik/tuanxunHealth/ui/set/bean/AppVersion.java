/*
 * Extends BaseResBean with a data field of type AppVersion_data, which holds the version name,
 * code and download URL, reached through a plain getter and setter. The class also carries an
 * ORMLite table annotation.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.j256.ormlite.table.DatabaseTable;
import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.io.Serializable;

@DatabaseTable(tableName = "calendar")
public class AppVersion extends BaseResBean implements Serializable{
	
	public AppVersion_data data;


	public AppVersion_data getData() {
		return data;
	}

	public void setData(AppVersion_data data) {
		this.data = data;
	}

}
