package com.alterio.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field stored in a column of its model's table.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name();

    boolean unique() default false;

    /**
     * What SQLite does when a saved row repeats the value of a unique column.
     */
    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    /**
     * For a field whose type is a model: the foreign key action when the referenced row changes.
     */
    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    enum ConflictAction {
        ABORT, REPLACE
    }

    enum ForeignKeyAction {
        NO_ACTION("NO ACTION"), CASCADE("CASCADE");

        private final String mSql;

        ForeignKeyAction(String sql) {
            mSql = sql;
        }

        public String toSql() {
            return mSql;
        }
    }
}
