// Stand-in for DBFlow's DatabaseDefinition: one SQLite database, its version and its tables.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.g;

public abstract class DatabaseDefinition {
    final String name;
    private final int version;
    final g<?>[] adapters;
    private SQLiteOpenHelper helper;

    protected DatabaseDefinition(String name, int version, g<?>... adapters) {
        this.name = name;
        this.version = version;
        this.adapters = adapters;
    }

    g<?> adapter(String table) {
        for (g<?> adapter : adapters) {
            if (adapter.getTableName().equals(table)) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("No table " + table + " in " + name);
    }

    /** The writable database, opened (and its tables created) on first use. */
    public synchronized DatabaseWrapper m() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(FlowManager.b(), name, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (g<?> adapter : adapters) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // There is one version so far: nothing to migrate.
                }
            };
        }
        return new DatabaseWrapper(helper.getWritableDatabase());
    }

    /** Resets the database: it is closed and deleted; the next use starts empty. */
    public synchronized void a(Context context) {
        close();
        context.deleteDatabase(name);
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
