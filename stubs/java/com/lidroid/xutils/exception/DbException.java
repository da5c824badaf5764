// Replacement for xUtils' database exception: a checked exception wrapping the SQLite failure.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
