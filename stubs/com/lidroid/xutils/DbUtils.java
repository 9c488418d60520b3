// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: keeps objects as rows of
// an SQLite database, one table per class (named after it), one column per field; a field "id"
// is the row's key, given by the database when it is 0.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		// The listener is ignored and the stored version is overwritten; the library calls its
		// onUpgrade when the stored version differs.
		db.database.setVersion(dbVersion);
		return db;
	}

	public void save(Object entity) throws DbException {
		try {
			ContentValues values = new ContentValues();
			for (Field field : fields(entity.getClass())) {
				Object value = field.get(entity);
				if (value != null && !(field.getName().equals("id") && value.toString().equals("0"))) {
					// Every value is stored as its toString text, so findFirst can rebuild only
					// int, long, boolean and String fields; the library converts each field type
					// through its column converters.
					values.put(field.getName(), value.toString());
				}
			}
			database.insertOrThrow(table(entity.getClass()), "id", values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		try {
			Cursor cursor = database.query(table(entityType), null, null, null, null, null, null, "1");
			try {
				if (!cursor.moveToFirst()) {
					return null;
				}
				T entity = entityType.newInstance();
				for (Field field : fields(entityType)) {
					String value = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
					if (value != null) {
						field.set(entity, valueOf(value, field.getType()));
					}
				}
				return entity;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			database.delete(table(entityType), null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The table of the class, created on first use. */
	private String table(Class<?> entityType) {
		String table = entityType.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields(entityType)) {
			if (!field.getName().equals("id")) {
				sql.append(", ").append(field.getName());
			}
		}
		database.execSQL(sql.append(')').toString());
		return table;
	}

	private static List<Field> fields(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> type = entityType; type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Object valueOf(String value, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		}
		return value;
	}
}
