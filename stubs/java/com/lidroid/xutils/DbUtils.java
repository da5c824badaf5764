// Replacement for xUtils' DbUtils over Android SQLite: an entity's declared fields (String,
// numbers, booleans) are TEXT columns of a table named after its class, the field "id" being the key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUtils {

	private static final List<Class<?>> STORED_TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
			long.class, Long.class, short.class, Short.class, byte.class, Byte.class, float.class, Float.class,
			double.class, Double.class, boolean.class, Boolean.class);

	private final SQLiteDatabase mDatabase;

	private DbUtils(SQLiteDatabase database) {
		mDatabase = database;
	}

	public static DbUtils create(Context context, String dbName) {
		// Every call opens a new instance, while xUtils keeps one DbUtils per database name and
		// hands it back.
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (");
		List<Field> fields = columns(entityType);
		for (int i = 0; i < fields.size(); i++) {
			String name = fields.get(i).getName();
			sql.append(i == 0 ? "" : ", ").append(quoted(name)).append(" TEXT");
			// A plain TEXT key: xUtils makes an int or long id auto-increment and leaves it out of
			// inserts, so here two saves with id 0 collide.
			if (name.equals("id")) {
				sql.append(" PRIMARY KEY");
			}
		}
		sql.append(')');
		try {
			mDatabase.execSQL(sql.toString());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.getEntityType(), selector.getWhere(), selector.getWhereArgs());
	}

	/** Inserts the entity as a new row; a row with the same id already stored is an error. */
	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(quoted(field.getName()));
				} else {
					values.put(quoted(field.getName()), String.valueOf(value));
				}
			}
			mDatabase.insertOrThrow(tableName(entity.getClass()), null, values);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] whereArgs) throws DbException {
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// A table that was never created makes this throw, wrapped in DbException, where
			// xUtils's findAll returns null.
			cursor = mDatabase.query(tableName(entityType), null, where, whereArgs, null, null, null);
			List<Field> fields = columns(entityType);
			while (cursor.moveToNext()) {
				T entity = entityType.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, fromText(field.getType(), cursor.getString(index)));
					}
				}
				result.add(entity);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private static String tableName(Class<?> entityType) {
		return quoted(entityType.getName().replace('.', '_'));
	}

	private static String quoted(String name) {
		return "\"" + name + "\"";
	}

	/** The instance fields of the class and its superclasses whose type is stored. */
	private static List<Field> columns(Class<?> entityType) {
		// Annotations are not read: @Table, @Column, @Id and @Transient neither rename nor drop
		// anything here.
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| !isStored(field.getType())) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static boolean isStored(Class<?> type) {
		return STORED_TYPES.contains(type);
	}

	private static Object fromText(Class<?> type, String text) {
		if (type == String.class) {
			return text;
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == short.class || type == Short.class) {
			return Short.valueOf(text);
		} else if (type == byte.class || type == Byte.class) {
			return Byte.valueOf(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		}
		return Boolean.valueOf(text);
	}
}
