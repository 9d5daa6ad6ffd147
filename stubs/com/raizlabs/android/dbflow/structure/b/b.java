// Stand-in for DBFlow's ContentUtils: content Uris, and models read through the ContentResolver.
package com.raizlabs.android.dbflow.structure.b;

import android.database.Cursor;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.e.b.e;
import com.raizlabs.android.dbflow.structure.g;

import java.util.ArrayList;
import java.util.List;

public final class b {

    private b() {
    }

    /** content://authority/path... */
    public static Uri a(String authority, String[] paths) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority);
        for (String path : paths) {
            builder.appendPath(path);
        }
        return builder.build();
    }

    /** The models at {@code uri} matching {@code where}; empty when the provider gives no cursor. */
    public static <T> List<T> a(Uri uri, Class<T> modelClass, e where, String orderBy) {
        List<T> models = new ArrayList<>();
        g<T> adapter = FlowManager.h(modelClass);
        try (Cursor cursor = FlowManager.b().getContentResolver()
                .query(uri, null, where.selection(), where.args(), orderBy)) {
            while (cursor != null && cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    /** The first of those models, or null. */
    public static <T> T b(Uri uri, Class<T> modelClass, e where, String orderBy) {
        List<T> models = a(uri, modelClass, where, orderBy);
        return models.isEmpty() ? null : models.get(0);
    }
}
