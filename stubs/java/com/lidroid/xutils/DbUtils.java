// This project's replacement of xUtils 2: stores entity objects in SQLite, one table per class, one column per field.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DbUtils {
    private static final Map<Context, DbUtils> INSTANCES = new WeakHashMap<Context, DbUtils>();
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final SQLiteOpenHelper helper;

    private DbUtils(Context context) {
        helper = new SQLiteOpenHelper(context, "xutils.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * There is one instance per application context, held weakly, whereas xUtils 2 keeps its
     * instances per database name.
     */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext();
        DbUtils dbUtils = INSTANCES.get(app);
        if (dbUtils == null) {
            dbUtils = new DbUtils(app);
            INSTANCES.put(app, dbUtils);
        }
        return dbUtils;
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            SQLiteDatabase db = openTable(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, (String) value);
                }
            }
            db.insertOrThrow(tableName(entity.getClass()), null, values);
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<Field> fields = columns(type);
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName(type)).append('"');
        List<String> args = new ArrayList<String>();
        for (Object[] condition : selector.getConditions()) {
            Field field = column(fields, (String) condition[0]);
            String op = String.valueOf(condition[1]).trim().toUpperCase();
            if (field == null || !OPERATORS.contains(op) || condition[2] == null) {
                throw new DbException("bad condition " + Arrays.toString(condition) + " for " + type.getName());
            }
            sql.append(args.isEmpty() ? " WHERE \"" : " AND \"").append(field.getName()).append("\" ").append(op).append(" ?");
            Object value = condition[2];
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        sql.append(" ORDER BY rowid");
        List<T> result = new ArrayList<T>();
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            try (Cursor cursor = openTable(type).rawQuery(sql.toString(), args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    Object entity = constructor.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    result.add((T) entity);
                }
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    private SQLiteDatabase openTable(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Class<?> t = fields.get(i).getType();
            String affinity = t == String.class ? "TEXT"
                    : t == double.class || t == float.class || t == Double.class || t == Float.class ? "REAL" : "INTEGER";
            sql.append(i == 0 ? "\"" : ", \"").append(fields.get(i).getName()).append("\" ").append(affinity);
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !supported(field.getType()) || column(fields, field.getName()) != null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field column(List<Field> fields, String name) {
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Fields of any other type are neither stored nor read here, whereas xUtils 2 also converts
     * types such as java.util.Date and byte[].
     */
    private static boolean supported(Class<?> t) {
        return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == double.class || t == Double.class
                || t == float.class || t == Float.class;
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getFloat(index);
    }
}
