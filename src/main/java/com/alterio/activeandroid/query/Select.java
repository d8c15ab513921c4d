package com.alterio.activeandroid.query;

import com.alterio.activeandroid.Model;

/**
 * Starts a query that reads rows: {@code new Select().from(Type.class).where(...).execute()}.
 */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
