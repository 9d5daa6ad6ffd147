// Stand-in for DBFlow's ModelAdapter: a table's name, creation SQL and row mapping.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.a.a_2;
import com.raizlabs.android.dbflow.e.b.e;

public abstract class g<T> {

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract String getCreationQuery();

    public abstract T newInstance();

    /** Puts every stored column of {@code model} into {@code values}. */
    public abstract void bindToContentValues(ContentValues values, T model);

    /** Reads the current row of {@code cursor} into {@code model}. */
    public abstract void loadFromCursor(Cursor cursor, T model);

    /** The condition that selects {@code model}'s row by its primary key. */
    public abstract e getPrimaryConditionClause(T model);

    /** The conflict action of inserts. */
    public a_2 i() {
        return a_2.ABORT;
    }

    /** The conflict action of updates. */
    public a_2 h() {
        return a_2.ABORT;
    }
}
