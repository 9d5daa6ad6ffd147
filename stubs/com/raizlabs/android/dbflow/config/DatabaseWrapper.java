// Stand-in for DBFlow's DatabaseWrapper: query, insert, update, delete and transactions on SQLite.
package com.raizlabs.android.dbflow.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Unlike DBFlow, where DatabaseWrapper is an interface with several implementations, this stub is
 * a final class passing every call straight to one SQLiteDatabase.
 */
public final class DatabaseWrapper {
    private final SQLiteDatabase db;

    DatabaseWrapper(SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor a(String table, String[] projection, String selection, String[] args,
                    String groupBy, String having, String orderBy) {
        return db.query(table, projection, selection, args, groupBy, having, orderBy);
    }

    public long a(String table, String nullColumnHack, ContentValues values, int conflict) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflict);
    }

    public long a(String table, String where, String[] args) {
        return db.delete(table, where, args);
    }

    public long a(String table, ContentValues values, String where, String[] args, int conflict) {
        return db.updateWithOnConflict(table, values, where, args, conflict);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
