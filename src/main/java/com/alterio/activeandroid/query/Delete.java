package com.alterio.activeandroid.query;

import com.alterio.activeandroid.Model;

/**
 * Starts a statement that removes rows: {@code new Delete().from(Type.class).where(...).execute()}.
 */
public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
