/*
 * Builds and runs one UPDATE on a model's table. Update.set creates it with the SET text and its
 * arguments, where adds AND-joined clauses, and execute compiles and binds the statement through
 * From's static helpers.
 */
package com.alterio.activeandroid.query;

import android.database.sqlite.SQLiteStatement;

import com.alterio.activeandroid.ActiveAndroid;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SET part of an Update; the arguments of set come before those of where.
 */
public final class Set {

    private final Class<? extends Model> mType;
    private final String mSet;
    private final List<String> mWhere = new ArrayList<>();
    /**
     * set("a = ?", 5).where("id = ?", 7) gives [5, 7], matching the SET mark and then the WHERE
     * mark in the SQL.
     */
    private final List<Object> mArguments = new ArrayList<>();

    Set(Class<? extends Model> type, String set, Object... args) {
        mType = type;
        mSet = set;
        if (args != null) {
            Collections.addAll(mArguments, args);
        }
    }

    public Set where(String clause, Object... args) {
        mWhere.add(clause);
        if (args != null) {
            Collections.addAll(mArguments, args);
        }
        return this;
    }

    public void execute() {
        TableInfo tableInfo = TableInfo.get(mType);
        SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(
                "UPDATE " + TableInfo.quote(tableInfo.getName()) + " SET " + mSet + From.whereSql(mWhere));
        try {
            From.bind(statement, mArguments);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
        // Cached objects of this table could still hold the old values, so they are forgotten
        // after the update.
        tableInfo.forgetEntities();
    }
}
