/*
 * DBFlow adapter for the DailyUsage table: each row holds received and sent bytes for one uid on
 * one date over one network type. Those three columns together form the key that the primary
 * condition clause matches.
 */
package me.galnetra.android.powerstatus.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.e.b.Property;
import com.raizlabs.android.dbflow.e.b.e;
import com.raizlabs.android.dbflow.structure.g;

/**
 * Table DailyUsage; primary key (uid, date, networkType).
 */
public final class DailyUsage_Table extends g<DailyUsage> {
    /**
     * Private, so these properties serve only this adapter's key clause.
     */
    private static final Property<Integer> uid = new Property<>("uid");
    private static final Property<Long> date = new Property<>("date");
    private static final Property<Integer> networkType = new Property<>("networkType");

    @Override
    public Class<DailyUsage> getModelClass() {
        return DailyUsage.class;
    }

    @Override
    public String getTableName() {
        return "DailyUsage";
    }

    @Override
    public String getCreationQuery() {
        // One row per uid, date and network type: the same uid on the same date over two network
        // types takes two rows.
        return "CREATE TABLE IF NOT EXISTS DailyUsage(uid INTEGER, date INTEGER, networkType INTEGER,"
                + " rxBytes INTEGER, txBytes INTEGER, PRIMARY KEY(uid, date, networkType))";
    }

    @Override
    public DailyUsage newInstance() {
        return new DailyUsage();
    }

    @Override
    public void bindToContentValues(ContentValues values, DailyUsage model) {
        values.put("uid", model.uid);
        values.put("date", model.date);
        values.put("networkType", model.networkType);
        values.put("rxBytes", model.rxBytes);
        values.put("txBytes", model.txBytes);
    }

    @Override
    public void loadFromCursor(Cursor cursor, DailyUsage model) {
        // Columns are looked up by name, so select order does not matter, but all five must be
        // present or getColumnIndexOrThrow throws.
        model.uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
        model.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
        model.networkType = cursor.getInt(cursor.getColumnIndexOrThrow("networkType"));
        model.rxBytes = cursor.getLong(cursor.getColumnIndexOrThrow("rxBytes"));
        model.txBytes = cursor.getLong(cursor.getColumnIndexOrThrow("txBytes"));
    }

    @Override
    public e getPrimaryConditionClause(DailyUsage model) {
        // All three key parts are matched; uid and date alone could match rows of several network
        // types.
        return e.a(uid.a(model.uid), date.a(model.date), networkType.a(model.networkType));
    }
}
