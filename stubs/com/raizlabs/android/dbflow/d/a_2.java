// Stand-in for DBFlow's BaseContentProvider: names the database; bulk insert in one transaction.
package com.raizlabs.android.dbflow.d;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.DatabaseWrapper;
import com.raizlabs.android.dbflow.config.FlowManager;

public abstract class a_2 extends ContentProvider {

    /** The database name. */
    public abstract String a();

    /** Inserts one row for bulkInsert; gives the count inserted. */
    protected abstract int a(Uri uri, ContentValues values);

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Sums {@link #a(Uri, ContentValues)} over the rows; all or none are kept. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        DatabaseWrapper db = FlowManager.a(a()).m();
        db.beginTransaction();
        try {
            int count = 0;
            for (ContentValues row : values) {
                count += a(uri, row);
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }
}
