// Stand-in for DBFlow's BaseProviderModel: a model saved and checked through the ContentResolver.
package com.raizlabs.android.dbflow.structure.b;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.e.b.e;
import com.raizlabs.android.dbflow.structure.g;

public abstract class a_2<T> {

    /** The delete Uri. */
    public abstract Uri f();

    /** The insert Uri. */
    public abstract Uri g();

    /** The update Uri. */
    public abstract Uri h();

    /** The query Uri. */
    public abstract Uri i();

    /** Whether a row with this model's primary key exists. */
    public boolean isExisting() {
        e where = adapter().getPrimaryConditionClause(self());
        try (Cursor cursor = resolver().query(i(), null, where.selection(), where.args(), null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    public void insert() {
        resolver().insert(g(), values());
    }

    public void update() {
        e where = adapter().getPrimaryConditionClause(self());
        resolver().update(h(), values(), where.selection(), where.args());
    }

    /** Saves: updates the row when it exists, else inserts it. */
    public void b() {
        if (isExisting()) {
            update();
        } else {
            insert();
        }
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        adapter().bindToContentValues(values, self());
        return values;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    private g<T> adapter() {
        return (g<T>) FlowManager.h(getClass());
    }

    private static ContentResolver resolver() {
        return FlowManager.b().getContentResolver();
    }
}
