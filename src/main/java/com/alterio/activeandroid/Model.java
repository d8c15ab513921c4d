package com.alterio.activeandroid;

import android.database.sqlite.SQLiteStatement;

import com.alterio.activeandroid.query.From;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every class stored in a table. Each row has an "Id" key, which {@link #getId()} returns
 * once the object has been saved or loaded.
 */
public abstract class Model {

    transient Long mId;
    /** The thread collecting this object's values for a save; whether a related model took its id before it had one. */
    private transient Thread mSavingThread;
    private transient boolean mSaveAgain;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the object, or updates its row when it already has one, and returns the row id.
     * Fields whose type is a model are saved first and stored by their id; when one refers back to
     * this object before it has an id, both are saved again once it has one. Later queries of the
     * row hand back this object.
     */
    public final Long save() {
        if (mSavingThread == Thread.currentThread()) {
            mSaveAgain = mId == null;
            return mId;
        }
        TableInfo tableInfo = TableInfo.get(getClass());
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        mSavingThread = Thread.currentThread();
        try {
            tableInfo.collectValues(this, columns, values);
        } finally {
            mSavingThread = null;
        }

        if (mId != null) {
            StringBuilder sql = new StringBuilder("UPDATE ").append(TableInfo.quote(tableInfo.getName())).append(" SET ");
            if (columns.isEmpty()) {
                sql.append(TableInfo.quote(TableInfo.ID)).append(" = ").append(TableInfo.quote(TableInfo.ID));
            }
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(TableInfo.quote(columns.get(i))).append(" = ?");
            }
            sql.append(" WHERE ").append(TableInfo.quote(TableInfo.ID)).append(" = ?");
            values.add(mId);
            if (execute(sql.toString(), values, false) > 0) {
                tableInfo.putEntity(this);
                return mId;
            }
            values.remove(values.size() - 1);
        }

        StringBuilder sql = new StringBuilder("INSERT INTO ").append(TableInfo.quote(tableInfo.getName()));
        if (columns.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(TableInfo.quote(columns.get(i)));
                marks.append(i > 0 ? ", ?" : "?");
            }
            sql.append(") VALUES (").append(marks).append(")");
        }
        mId = execute(sql.toString(), values, true);
        tableInfo.putEntity(this);
        if (mSaveAgain) {
            mSaveAgain = false;
            save();
        }
        return mId;
    }

    private static long execute(String sql, List<Object> values, boolean insert) {
        SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(sql);
        try {
            From.bind(statement, values);
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
