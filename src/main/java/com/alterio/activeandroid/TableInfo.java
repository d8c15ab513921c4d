/*
 * Maps a Model subclass to a SQLite table by reflection. The constructor gathers @Column fields
 * from the class up to Model. get caches one TableInfo per class and issues CREATE TABLE IF NOT
 * EXISTS for it and for the tables of its model-typed fields. Model.save calls collectValues to
 * turn fields into bindable values, and queries call fromCursor to turn rows back into objects.
 * Two static maps are shared across threads: sTables caches class metadata and sEntities maps
 * table name and row id to a live object; clear empties both.
 */
package com.alterio.activeandroid;

import android.database.Cursor;

import com.google.gson.Gson;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of one model class: its name and its @Column fields, inherited ones included. The
 * table is created (if missing) the first time the class is looked up. A row loaded or saved once
 * comes back as that same object from every later query, until its table is deleted from or
 * updated in bulk (Delete, Update) or the database is opened again.
 */
public final class TableInfo {

    /**
     * The INTEGER PRIMARY KEY AUTOINCREMENT column that every table gets and every row lookup
     * uses.
     */
    public static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();
    /**
     * Keyed by table name, not class, so two classes with the same table name share one id map;
     * fromCursor checks the type, and a mismatch builds a new object.
     */
    private static final Map<String, Map<Long, Model>> sEntities = new HashMap<>();
    private static final Gson sGson = new Gson();

    private final String mName;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        mName = tableName(type);
        // Each class's fields are prepended, so superclass columns come first: for A extends B,
        // B's columns precede A's.
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            List<Field> declared = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    declared.add(field);
                }
            }
            mFields.addAll(0, declared);
        }
    }

    /**
     * Returns the table of the class, creating it and the tables it refers to when missing.
     */
    @SuppressWarnings("unchecked")
    public static TableInfo get(Class<? extends Model> type) {
        // The lock covers only the lookup. Two threads may build the same table concurrently;
        // CREATE TABLE IF NOT EXISTS lets the repeat succeed, and the later put wins.
        synchronized (sTables) {
            TableInfo tableInfo = sTables.get(type);
            if (tableInfo != null) {
                return tableInfo;
            }
        }
        TableInfo tableInfo = new TableInfo(type);
        for (Field field : tableInfo.mFields) {
            // Referenced tables are created first so that the REFERENCES targets exist. A
            // self-reference is skipped, and the referenced class's own model fields are not
            // followed further or cached here.
            if (isModel(field.getType()) && field.getType() != type) {
                ActiveAndroid.getDatabase().execSQL(new TableInfo((Class<? extends Model>) field.getType()).createTableSql());
            }
        }
        ActiveAndroid.getDatabase().execSQL(tableInfo.createTableSql());
        synchronized (sTables) {
            sTables.put(type, tableInfo);
        }
        return tableInfo;
    }

    static void clear() {
        synchronized (sTables) {
            sTables.clear();
        }
        synchronized (sEntities) {
            sEntities.clear();
        }
    }

    void putEntity(Model model) {
        synchronized (sEntities) {
            Map<Long, Model> rows = sEntities.get(mName);
            if (rows == null) {
                // Each table's id map is created on its first entity.
                sEntities.put(mName, rows = new HashMap<>());
            }
            // A later object with the same id replaces the earlier one.
            rows.put(model.mId, model);
        }
    }

    /**
     * Forgets the loaded objects of the table, after a statement changed or removed its rows.
     */
    public void forgetEntities() {
        synchronized (sEntities) {
            sEntities.remove(mName);
        }
    }

    public String getName() {
        return mName;
    }

    public static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    /**
     * The value bound for a query argument or a basic column: Long, Double, String or null.
     */
    public static Object toSqlValue(Object value) {
        // Examples: true becomes 1L, a Date becomes epoch milliseconds, 2.5f becomes the double
        // 2.5, Integer 7 becomes 7L, a model becomes its id (null if unsaved), and anything else
        // becomes its toString.
        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        } else if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value.toString();
    }

    private String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(mName))
                .append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            Class<?> type = field.getType();
            sql.append(", ").append(quote(column.name())).append(' ').append(sqlType(type));
            if (column.unique()) {
                // The enum name is emitted as is; ABORT and REPLACE are both SQLite
                // conflict-clause keywords.
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
            if (isModel(type)) {
                // Model fields become foreign keys to the referenced table's Id, and ActiveAndroid
                // enables foreign key enforcement in onConfigure.
                sql.append(" REFERENCES ").append(quote(tableName(type))).append('(').append(quote(ID)).append(')')
                        .append(" ON DELETE ").append(column.onDelete().toSql())
                        .append(" ON UPDATE ").append(column.onUpdate().toSql());
            }
        }
        return sql.append(')').toString();
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // Without @Table, the simple class name is the table name.
        return table != null ? table.name() : type.getSimpleName();
    }

    private static String sqlType(Class<?> type) {
        // Order matters: floating types are tested before the primitive check so they get REAL
        // rather than INTEGER. Booleans, chars and dates map to INTEGER, and types stored as JSON
        // map to TEXT.
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
                || Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type) || isModel(type)) {
            return "INTEGER";
        }
        return "TEXT";
    }

    private static boolean isModel(Class<?> type) {
        return Model.class.isAssignableFrom(type);
    }

    /**
     * Basic types go through toSqlValue; every other non-model type is stored as Gson JSON.
     */
    private static boolean isBasic(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Boolean.class
                || Number.class.isAssignableFrom(type) || Date.class.isAssignableFrom(type)
                || Calendar.class.isAssignableFrom(type);
    }

    /**
     * Adds each column name and the value to store for it. Related models are saved here first.
     */
    void collectValues(Model model, List<String> columns, List<Object> values) {
        try {
            for (Field field : mFields) {
                Object value = field.get(model);
                // One column and one value are added per field, nulls included, so the two lists
                // stay index-aligned for binding.
                columns.add(field.getAnnotation(Column.class).name());
                if (value == null) {
                    values.add(null);
                } else if (isModel(field.getType())) {
                    // Saves the related model first. If that model refers back to the object being
                    // saved, Model.save's re-entry check returns this object's current id, which
                    // may be null.
                    values.add(((Model) value).save());
                } else if (isBasic(field.getType())) {
                    values.add(toSqlValue(value));
                } else {
                    // The generic type is used so that, for example, a List<String> field keeps
                    // its element type through JSON.
                    values.add(sGson.toJson(value, field.getGenericType()));
                }
            }
        } catch (IllegalAccessException e) {
            // Fields were made accessible in the constructor; the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The object already loaded or saved for the cursor's current row; else one built from the row
     * with the class's no-argument constructor.
     */
    public <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        // The Id column is required; a cursor without it throws.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        synchronized (sEntities) {
            Map<Long, Model> rows = sEntities.get(mName);
            Model loaded = rows == null ? null : rows.get(id);
            // isInstance is also false for null, so a miss falls through to building a new object.
            if (type.isInstance(loaded)) {
                return type.cast(loaded);
            }
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            model.mId = id;
            // Registered before any field is read, so a lookup of this same row through fromCursor
            // during the reads gets this object.
            putEntity(model);
            for (Field field : mFields) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                // Columns missing from the cursor, such as in a partial projection, leave the
                // field at its constructor value.
                if (index < 0) {
                    continue;
                }
                if (cursor.isNull(index)) {
                    // A NULL in a primitive column keeps the constructor default, since setting
                    // null on a primitive field would throw.
                    if (!field.getType().isPrimitive()) {
                        field.set(model, null);
                    }
                } else {
                    field.set(model, readValue(field, cursor, index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + type.getName() + " from its row", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object readValue(Field field, Cursor cursor, int index) throws ReflectiveOperationException {
        Class<?> type = field.getType();
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            // Any nonzero integer reads as true.
            return cursor.getLong(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            // Narrowed through int, so values outside the byte range wrap; for example, 300
            // becomes 44.
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (Date.class.isAssignableFrom(type)) {
            // A Date subclass is built through its (long) constructor; a subclass without one ends
            // in the IllegalStateException below.
            return type.getConstructor(long.class).newInstance(cursor.getLong(index));
        } else if (Calendar.class.isAssignableFrom(type)) {
            // Built in the default time zone and locale; the field's exact Calendar subclass is
            // not used.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(cursor.getLong(index));
            return calendar;
        } else if (isModel(type)) {
            // The referenced row is loaded by a separate query on its stored id.
            return new Select().from((Class<? extends Model>) type).where(quote(ID) + " = ?", cursor.getLong(index)).executeSingle();
        }
        // Any other type is parsed from the JSON that collectValues stored.
        return sGson.fromJson(cursor.getString(index), field.getGenericType());
    }
}
