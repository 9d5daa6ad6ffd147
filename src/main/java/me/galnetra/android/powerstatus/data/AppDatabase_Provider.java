/*
 * Routes content-provider calls for three tables, DailyUsage, DailyUsage2 and AppItem, to the
 * database lookup keyed by a(). A shared static UriMatcher turns each incoming Uri into code 0, 1
 * or 2. Every operation switches on that code to pick the table name it passes on. Writes call
 * notifyChange on the same Uri, and query registers that Uri on the returned cursor, so whoever
 * holds a cursor hears about later inserts, updates and deletes. Each path is matched exactly, so
 * a Uri with an id appended to it does not match any code and is handled as unknown.
 */
package me.galnetra.android.powerstatus.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.g;

public final class AppDatabase_Provider extends com.raizlabs.android.dbflow.d.a_2 {

    /**
     * Filled once in the static block and shared by all instances. NO_MATCH (-1) is what match()
     * returns for any Uri not added there, which sends that Uri to the default branch of each
     * switch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes 0, 1 and 2 are the case labels every switch in this class relies on, so
        // renumbering one here means changing the same case in each method.
        uriMatcher.addURI("me.galnetra.android.powerstatus.provider", "DailyUsage", 0);
        uriMatcher.addURI("me.galnetra.android.powerstatus.provider", "DailyUsage2", 1);
        uriMatcher.addURI("me.galnetra.android.powerstatus.provider", "AppItem", 2);
    }

    @Override
    public final String getType(Uri uri) {
        // Every table reports a directory MIME type, because no single-row path is registered in
        // the matcher.
        switch (uriMatcher.match(uri)) {
            case 0
                    :
                return "vnd.android.cursor.dir/DailyUsage";
            case 1
                    :
                return "vnd.android.cursor.dir/DailyUsage2";
            case 2
                    :
                return "vnd.android.cursor.dir/AppItem";
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case 0
                    : {
                cursor = FlowManager.a(a())
                        .m()
                        .a("DailyUsage", projection, selection, selectionArgs,
                                null, null, sortOrder);
                break;
            }
            case 1
                    : {
                cursor = FlowManager.a(a())
                        .m()
                        .a("DailyUsage2", projection, selection, selectionArgs,
                                null, null, sortOrder);
                break;
            }
            case 2
                    : {
                cursor = FlowManager.a(a())
                        .m()
                        .a("AppItem", projection, selection, selectionArgs,
                                null, null, sortOrder);
                break;
            }
            // An unknown Uri yields a null cursor here instead of an exception, and the null check
            // below then skips registering it.
            default:
                cursor = null;
                break;
        }
        if (cursor != null) {
            // Ties the cursor to the request Uri, so the notifyChange calls that insert, update
            // and delete make on that same Uri reach whoever holds the cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        long id;
        switch (uriMatcher.match(uri)) {
            case 0
                    : {
                g adapter = FlowManager.h(FlowManager.a(a(), "DailyUsage"));
                id = FlowManager.a(a())
                        .m()
                        .a("DailyUsage", null, values, com.raizlabs.android.dbflow.a.a_2.a(adapter.i()));
                // Observers are notified with the table Uri, not the row Uri, and they are told
                // whatever id came back.
                getContext().getContentResolver().notifyChange(uri, null);
                // For example, a request Uri ending in /AppItem with a new id of 7 returns a Uri
                // ending in /AppItem/7.
                return ContentUris.withAppendedId(uri, id);
            }
            case 1
                    : {
                g adapter = FlowManager.h(FlowManager.a(a(), "DailyUsage2"));
                id = FlowManager.a(a())
                        .m()
                        .a("DailyUsage2", null, values, com.raizlabs.android.dbflow.a.a_2.a(adapter.i()));
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, id);
            }
            case 2
                    : {
                g adapter = FlowManager.h(FlowManager.a(a(), "AppItem"));
                id = FlowManager.a(a())
                        .m()
                        .a("AppItem", null, values, com.raizlabs.android.dbflow.a.a_2.a(adapter.i()));
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, id);
            }
            default:
                // Unknown Uris throw IllegalStateException here, while getType and delete throw
                // IllegalArgumentException in the same case.
                throw new IllegalStateException("Unknown Uri" + uri);
        }
    }

    /**
     * Runs the same per-table insert as insert() but reports a row count instead of a Uri. The
     * count is 1 or 0, decided by the returned id.
     */
    @Override
    protected final int a(Uri uri, ContentValues contentValues) {
        long id = 0;
        switch (uriMatcher.match(uri)) {
            case 0
                    : {
                g adapter = FlowManager.h(FlowManager.a(a(), "DailyUsage"));
                id = FlowManager.a(a())
                        .m()
                        .a("DailyUsage", null, contentValues, com.raizlabs.android.dbflow.a.a_2.a(adapter.i()));
                getContext().getContentResolver().notifyChange(uri, null);
                // An id above zero counts as one row. So id 42 gives 1, and id 0 or -1 gives 0.
                // Observers are notified even when the result is 0.
                return (int) (id > 0 ? 1 : 0);
            }
            case 1
                    : {
                g adapter = FlowManager.h(FlowManager.a(a(), "DailyUsage2"));
                id = FlowManager.a(a())
                        .m()
                        .a("DailyUsage2", null, contentValues, com.raizlabs.android.dbflow.a.a_2.a(adapter.i()));
                getContext().getContentResolver().notifyChange(uri, null);
                return (int) (id > 0 ? 1 : 0);
            }
            case 2
                    : {
                g adapter = FlowManager.h(FlowManager.a(a(), "AppItem"));
                id = FlowManager.a(a())
                        .m()
                        .a("AppItem", null, contentValues, com.raizlabs.android.dbflow.a.a_2.a(adapter.i()));
                getContext().getContentResolver().notifyChange(uri, null);
                return (int) (id > 0 ? 1 : 0);
            }
            default:
                throw new IllegalStateException("Unknown Uri" + uri);
        }
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 0
                    : {
                long count = FlowManager.a(a())
                        .m()
                        .a("DailyUsage", selection, selectionArgs);
                // Observers are told only when at least one row was removed, so a selection that
                // matches nothing leaves listeners quiet. The long count is cast to int on return.
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            case 1
                    : {
                long count = FlowManager.a(a())
                        .m()
                        .a("DailyUsage2", selection, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            case 2
                    : {
                long count = FlowManager.a(a())
                        .m()
                        .a("AppItem", selection, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    /**
     * Unlike insert, update passes the adapter's h() result rather than i(). Like delete, it
     * notifies only when the count is positive. It is the one write method here not declared
     * final.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long count;
        switch (uriMatcher.match(uri)) {
            case 0
                    : {
                g adapter = FlowManager.h(FlowManager.a(a(), "DailyUsage"));
                count = FlowManager.a(a())
                        .m()
                        .a("DailyUsage", values, selection, selectionArgs, com.raizlabs.android.dbflow.a.a_2.a(adapter.h()));
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            case 1
                    : {
                g adapter = FlowManager.h(FlowManager.a(a(), "DailyUsage2"));
                count = FlowManager.a(a())
                        .m()
                        .a("DailyUsage2", values, selection, selectionArgs, com.raizlabs.android.dbflow.a.a_2.a(adapter.h()));
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            case 2
                    : {
                g adapter = FlowManager.h(FlowManager.a(a(), "AppItem"));
                count = FlowManager.a(a())
                        .m()
                        .a("AppItem", values, selection, selectionArgs, com.raizlabs.android.dbflow.a.a_2.a(adapter.h()));
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return (int) count;
            }
            default:
                throw new IllegalStateException("Unknown Uri" + uri);
        }
    }

    /**
     * Returns the key passed to every FlowManager.a call in this class, so all three tables
     * resolve through the same lookup.
     */
    @Override
    public final String a() {
        return "netspeed";
    }
}
