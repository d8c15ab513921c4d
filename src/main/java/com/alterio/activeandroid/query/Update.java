package com.alterio.activeandroid.query;

import com.alterio.activeandroid.Model;

/**
 * Starts a statement that changes rows: {@code new Update(Type.class).set("a = ?", v).where(...).execute()}.
 */
public final class Update {

    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Set set(String set, Object... args) {
        return new Set(mType, set, args);
    }
}
