/*
 * Builds and runs one SQL statement over a model's table: either a SELECT whose rows come back as
 * objects of that model class, or a DELETE. Callers chain where/and, orderBy and limit to fill the
 * fields, then call execute or executeSingle once. Clauses and arguments pile up in two lists, so
 * the argument order must follow the "?" order across all clauses. whereSql and bind are static so
 * that Set can reuse them for UPDATE.
 */
package com.alterio.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.alterio.activeandroid.ActiveAndroid;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The table part of a Select or Delete. Conditions given to where/and are joined with AND; their
 * arguments are bound to the "?" marks in order.
 */
public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    /**
     * Each clause is later wrapped in parentheses before the ANDs, so an OR inside one clause
     * stays inside it.
     */
    private final List<String> mWhere = new ArrayList<>();
    /**
     * One flat list for all clauses: where("a = ?", 1).and("b = ? OR c = ?", 2, 3) gives [1, 2,
     * 3], bound to positions 1, 2 and 3.
     */
    private final List<Object> mArguments = new ArrayList<>();
    private String mOrderBy;
    /**
     * Boxed so that an unset limit (null, no LIMIT clause) differs from limit(0).
     */
    private Integer mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere.add(clause);
        // A null varargs array adds no arguments but keeps the clause, while where("x = ?",
        // (Object) null) adds one null, which is bound as NULL.
        if (args != null) {
            Collections.addAll(mArguments, args);
        }
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    /**
     * A Select returns the matching rows as objects of the table's class. A Delete removes the
     * matching rows and returns an empty list.
     */
    public <T extends Model> List<T> execute() {
        TableInfo tableInfo = TableInfo.get(mType);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        List<T> result = new ArrayList<>();

        if (mDelete) {
            // Only the WHERE part applies to a delete; any orderBy or limit set on this builder is
            // ignored.
            SQLiteStatement statement = db.compileStatement("DELETE FROM " + TableInfo.quote(tableInfo.getName()) + whereSql(mWhere));
            try {
                bind(statement, mArguments);
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
            // Cached objects of this table may stand for rows that no longer exist, so they are
            // forgotten after the delete.
            tableInfo.forgetEntities();
            return result;
        }

        // The orderBy text goes into the SQL verbatim, while limit(10) appends " LIMIT 10".
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(TableInfo.quote(tableInfo.getName())).append(whereSql(mWhere));
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        // The arguments are bound inside the cursor factory, on the compiled query, so that longs,
        // doubles and nulls keep their types; the selectionArgs parameter, passed as null, only
        // takes strings.
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query, mArguments);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql.toString(), null, null);
        try {
            // The cast is unchecked, so T must match the table's class, or a ClassCastException
            // shows up where the caller uses the elements.
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) mType;
            while (cursor.moveToNext()) {
                result.add(tableInfo.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The first matching row, or null when none matches.
     */
    public <T extends Model> T executeSingle() {
        // This changes the builder itself, so a later execute() on the same object also returns at
        // most one row. For a delete, every matching row is removed and null is returned.
        if (!mDelete) {
            mLimit = 1;
        }
        List<T> result = execute();
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * ["a = ?", "b = ?"] gives " WHERE (a = ?) AND (b = ?)", and an empty list gives "". The
     * leading space lets callers append the result right after the table name.
     */
    static String whereSql(List<String> clauses) {
        if (clauses.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder(" WHERE ");
        for (int i = 0; i < clauses.size(); i++) {
            sql.append(i > 0 ? " AND (" : "(").append(clauses.get(i)).append(')');
        }
        return sql.toString();
    }

    /**
     * Binds the arguments by type: whole numbers and booleans as integers, fractions as reals,
     * dates as millis, models as their id, anything else as text.
     */
    public static void bind(SQLiteProgram program, List<Object> arguments) {
        for (int i = 0; i < arguments.size(); i++) {
            // Each argument is converted by TableInfo.toSqlValue first; the chain below expects
            // null, a Long, a Double or a String.
            Object value = TableInfo.toSqlValue(arguments.get(i));
            if (value == null) {
                // SQLite parameters are 1-based, so list index i binds to position i + 1.
                program.bindNull(i + 1);
            } else if (value instanceof Long) {
                program.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(i + 1, (Double) value);
            } else {
                program.bindString(i + 1, (String) value);
            }
        }
    }
}
