/*
 * Tests the app's content provider through the application's ContentResolver, addressed by content
 * URIs under its authority. For each of three tables, one test checks the MIME type, single and
 * bulk inserts, row counts, update and delete, and leaves two rows. It then checks that a clashing
 * bulk insert keeps nothing. A second test sends an unknown table, and a table URI with an id
 * appended, to every resolver method and pins the failure each one gives.
 */
package me.galnetra.android.powerstatus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider as Android reaches it (the resolver on its authority). */
@RunWith(RobolectricTestRunner.class)
public class AppDatabase_ProviderTest {
    private static final String[] TABLES = {"DailyUsage", "DailyUsage2", "AppItem"};
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static Uri uri(String path) {
        return Uri.parse("content://me.galnetra.android.powerstatus.provider/" + path);
    }

    /** A row of {@code table} whose key (and uid column) is {@code uid}. */
    private static ContentValues row(String table, int uid) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        // AppItem gets package, label and enabled columns. Any other name gets the usage columns,
        // and only DailyUsage also gets networkType.
        if (table.equals("AppItem")) {
            v.put("packageName", "pkg" + uid);
            v.put("label", "App " + uid);
            v.put("enabled", 1);
        } else {
            v.put("date", 100L);
            v.put("rxBytes", 10L);
            if (table.equals("DailyUsage")) v.put("networkType", 0);
        }
        return v;
    }

    private int count(String table, String selection, String... args) {
        // This assumes a known table: for an unknown URI the query returns null, and getCount
        // would then throw.
        try (Cursor c = resolver.query(uri(table), null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void eachTable_typeInsertBulkQueryUpdateDelete() {
        for (String table : TABLES) {
            Uri uri = uri(table);
            assertEquals("vnd.android.cursor.dir/" + table, resolver.getType(uri));
            Uri inserted = resolver.insert(uri, row(table, 1));
            // The returned id is the row's key, which row() sets from uid, so it is 1 here.
            assertEquals(ContentUris.withAppendedId(uri, 1), inserted);
            assertEquals(2, resolver.bulkInsert(uri, new ContentValues[]{row(table, 2), row(table, 3)}));
            // One single insert plus two bulk rows gives 3.
            assertEquals(3, count(table, null));

            ContentValues change = new ContentValues();
            change.put("uid", 20);
            // Key 2 becomes 20, so exactly one row matches. The repeated delete then finds none,
            // and uids 1 and 3 remain.
            assertEquals(1, resolver.update(uri, change, "uid = ?", new String[]{"2"}));
            assertEquals(1, count(table, "uid = ?", "20"));
            assertEquals(1, resolver.delete(uri, "uid = ?", new String[]{"20"}));
            assertEquals(0, resolver.delete(uri, "uid = ?", new String[]{"20"}));
            assertEquals(2, count(table, null));
        }
        // A bulk insert runs in one transaction: a clash keeps none of its rows.
        Uri uri = uri("DailyUsage2");
        // Both rows have key 4, so the second clashes. The count staying at 2 shows the first row
        // was rolled back as well.
        assertThrows(SQLiteConstraintException.class, () -> resolver.bulkInsert(uri,
                new ContentValues[]{row("DailyUsage2", 4), row("DailyUsage2", 4)}));
        assertEquals(2, count("DailyUsage2", null));
    }

    @Test
    public void unknownUris_takeEachMethodsDefaultBranch() {
        // An id appended, as insert returns, is unknown too.
        for (Uri bad : new Uri[]{uri("Nothing"), uri("DailyUsage/1")}) {
            assertNull(resolver.query(bad, null, null, null, null));
            assertThrows(IllegalArgumentException.class, () -> resolver.getType(bad));
            assertThrows(IllegalArgumentException.class, () -> resolver.delete(bad, null, null));
            // insert, bulkInsert and update throw IllegalStateException, while getType and delete
            // throw IllegalArgumentException.
            assertThrows(IllegalStateException.class, () -> resolver.insert(bad, row("DailyUsage", 1)));
            assertThrows(IllegalStateException.class,
                    () -> resolver.bulkInsert(bad, new ContentValues[]{row("DailyUsage", 1)}));
            assertThrows(IllegalStateException.class, () -> resolver.update(bad, row("DailyUsage", 1), null, null));
        }
    }
}
