// Stand-in for DBFlow's ConflictAction: the action the tables use, and its SQLite constant.
package com.raizlabs.android.dbflow.a;

import android.database.sqlite.SQLiteDatabase;

public enum a_2 {
    ABORT(SQLiteDatabase.CONFLICT_ABORT);

    private final int sqlite;

    a_2(int sqlite) {
        this.sqlite = sqlite;
    }

    /** The SQLiteDatabase CONFLICT_* constant of {@code action}. */
    public static int a(a_2 action) {
        return action.sqlite;
    }
}
