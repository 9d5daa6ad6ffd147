/*
 * DBFlow adapter mapping AppItem to the AppItem table: it supplies the creation SQL, copies fields
 * into ContentValues for writes, fills a model from a cursor for reads, and builds the packageName
 * condition that picks out one row.
 */
package me.galnetra.android.powerstatus.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.e.b.Property;
import com.raizlabs.android.dbflow.e.b.e;
import com.raizlabs.android.dbflow.structure.g;

/**
 * Table AppItem; primary key packageName. icon and selected are not stored.
 */
public final class AppItem_Table extends g<AppItem> {
    private static final Property<String> packageName = new Property<>("packageName");
    /**
     * Stored as 0/1.
     */
    public static final Property<Boolean> enabled = new Property<>("enabled");

    @Override
    public Class<AppItem> getModelClass() {
        return AppItem.class;
    }

    @Override
    public String getTableName() {
        return "AppItem";
    }

    @Override
    public String getCreationQuery() {
        // packageName is the primary key, so the table holds at most one row per package name.
        return "CREATE TABLE IF NOT EXISTS AppItem(label TEXT, packageName TEXT, uid INTEGER,"
                + " enabled INTEGER, PRIMARY KEY(packageName))";
    }

    @Override
    public AppItem newInstance() {
        return new AppItem();
    }

    @Override
    public void bindToContentValues(ContentValues values, AppItem model) {
        values.put("label", model.label);
        values.put("packageName", model.packageName);
        values.put("uid", model.uid);
        // SQLite has no boolean type, so enabled is written as 1 or 0 and read back as true for
        // any nonzero value.
        values.put("enabled", model.enabled ? 1 : 0);
    }

    @Override
    public void loadFromCursor(Cursor cursor, AppItem model) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
        // query read here must select all four columns.
        model.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
        model.packageName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
        model.uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
        model.enabled = cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) != 0;
    }

    @Override
    public e getPrimaryConditionClause(AppItem model) {
        return e.a(packageName.a(model.packageName));
    }
}
