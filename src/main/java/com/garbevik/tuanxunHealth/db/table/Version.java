/*
 * ORMLite entity for version_info rows, each pairing a name with a string version and an int
 * version; CommonDao looks rows up by name.
 */
package com.garbevik.tuanxunHealth.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "version_info")
public class Version implements Serializable {

	private static final long serialVersionUID = -6957883958431757291L;
	public static final String HABIT_ALARM_VERSION_NAME = "habit_alram_version";

	@DatabaseField
	public String name;
	@DatabaseField
	public String version_str;
	@DatabaseField
	public int version_int;
}
