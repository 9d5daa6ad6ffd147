/*
 * DBFlow adapter for the DailyUsage2 table, whose rows hold received and sent byte counts for one
 * date and hour, the model's uid field carrying the hour into the uid column.
 */
package me.galnetra.android.powerstatus.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.e.b.Property;
import com.raizlabs.android.dbflow.e.b.e;
import com.raizlabs.android.dbflow.structure.g;

/**
 * Table DailyUsage2; primary key (date, uid). The uid column holds the hour of day.
 */
public final class DailyUsage2_Table extends g<DailyUsage2> {
    public static final Property<Long> date = new Property<>("date");
    /**
     * The uid column, where the hour is stored.
     */
    public static final Property<Integer> hour = new Property<>("uid");

    @Override
    public Class<DailyUsage2> getModelClass() {
        return DailyUsage2.class;
    }

    @Override
    public String getTableName() {
        return "DailyUsage2";
    }

    @Override
    public String getCreationQuery() {
        // The key (date, uid) allows one row per date and hour, so date D with hours 0 to 23 has
        // at most 24 rows.
        return "CREATE TABLE IF NOT EXISTS DailyUsage2(date INTEGER, uid INTEGER,"
                + " rxBytes INTEGER, txBytes INTEGER, PRIMARY KEY(date, uid))";
    }

    @Override
    public DailyUsage2 newInstance() {
        return new DailyUsage2();
    }

    @Override
    public void bindToContentValues(ContentValues values, DailyUsage2 model) {
        values.put("date", model.date);
        values.put("uid", model.uid);
        values.put("rxBytes", model.rxBytes);
        values.put("txBytes", model.txBytes);
    }

    @Override
    public void loadFromCursor(Cursor cursor, DailyUsage2 model) {
        // Columns are looked up by name, and getColumnIndexOrThrow throws for a missing one, so
        // reads must select all four.
        model.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
        model.uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
        model.rxBytes = cursor.getLong(cursor.getColumnIndexOrThrow("rxBytes"));
        model.txBytes = cursor.getLong(cursor.getColumnIndexOrThrow("txBytes"));
    }

    @Override
    public e getPrimaryConditionClause(DailyUsage2 model) {
        // Both key columns are matched, the hour through the property that targets the uid column.
        return e.a(date.a(model.date), hour.a(model.uid));
    }
}
