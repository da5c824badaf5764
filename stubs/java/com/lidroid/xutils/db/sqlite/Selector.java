// Replacement for xUtils' query selector: an entity class plus one "column op value" condition,
// the value kept apart so that it is bound as a parameter.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> mEntityType;
	private String mWhere;
	private Object mValue;

	private Selector(Class<?> entityType) {
		mEntityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		mWhere = "\"" + columnName + "\" " + op + " ?";
		mValue = value;
		return this;
	}

	/** Read by DbUtils. */
	public Class<?> getEntityType() {
		return mEntityType;
	}

	/** The condition with a ? for the value, or null (read by DbUtils). */
	public String getWhere() {
		return mWhere;
	}

	/** The value bound to the ?, as text like the stored columns (read by DbUtils). */
	public String[] getWhereArgs() {
		return mWhere == null ? null : new String[] { String.valueOf(mValue) };
	}
}
