/*
 * ORMLite entity for the habit_alarm table: an alarm time as hour and min, one flag for each
 * weekday, an activate flag and a habit_code value. The database generates the row id on insert.
 */
package com.garbevik.tuanxunHealth.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "habit_alarm")
public class HabitAlarm implements Serializable {

	private static final long serialVersionUID = 9020251358823347807L;

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public int hour;
	@DatabaseField
	public int min;
	@DatabaseField
	public boolean monday;
	@DatabaseField
	public boolean tuesday;
	@DatabaseField
	public boolean wednesday;
	@DatabaseField
	public boolean thursday;
	@DatabaseField
	public boolean friday;
	@DatabaseField
	public boolean saturday;
	@DatabaseField
	public boolean sunday;

	@DatabaseField
	public boolean activate;

	@DatabaseField
	public long habit_code;

}
