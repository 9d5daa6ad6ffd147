package me.galnetra.android.powerstatus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.e.b.e;
import com.raizlabs.android.dbflow.structure.b.b;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The provider as Android reaches it (the resolver on its authority), and the models on top of it. */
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
            assertEquals(ContentUris.withAppendedId(uri, 1), inserted);
            assertEquals(2, resolver.bulkInsert(uri, new ContentValues[]{row(table, 2), row(table, 3)}));
            assertEquals(3, count(table, null));

            ContentValues change = new ContentValues();
            change.put("uid", 20);
            assertEquals(1, resolver.update(uri, change, "uid = ?", new String[]{"2"}));
            assertEquals(1, count(table, "uid = ?", "20"));
            assertEquals(1, resolver.delete(uri, "uid = ?", new String[]{"20"}));
            assertEquals(0, resolver.delete(uri, "uid = ?", new String[]{"20"}));
            assertEquals(2, count(table, null));
        }
        // A bulk insert runs in one transaction: a clash keeps none of its rows.
        Uri uri = uri("DailyUsage2");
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
            assertThrows(IllegalStateException.class, () -> resolver.insert(bad, row("DailyUsage", 1)));
            assertThrows(IllegalStateException.class,
                    () -> resolver.bulkInsert(bad, new ContentValues[]{row("DailyUsage", 1)}));
            assertThrows(IllegalStateException.class, () -> resolver.update(bad, row("DailyUsage", 1), null, null));
        }
    }

    @Test
    public void models_saveTwiceIsOneRow_andConditionGroupsSelect() {
        DailyUsage2 record = new DailyUsage2(100L, 5);
        assertFalse(record.isExisting());
        record.setRxBytes(1);
        record.b();
        assertTrue(record.isExisting());
        record.setRxBytes(7);
        record.b();
        List<DailyUsage2> rows = b.a(DailyUsage2.CONTENT_URI, DailyUsage2.class,
                e.a(DailyUsage2_Table.date.a(100L)), null);
        assertEquals(1, rows.size());
        assertEquals(7, rows.get(0).getRxBytes());

        for (int hour : new int[]{3, 4, 6}) new DailyUsage2(100L, hour).b();
        new DailyUsage2(200L, 3).b();
        rows = b.a(DailyUsage2.CONTENT_URI, DailyUsage2.class,
                e.a(DailyUsage2_Table.date.a(100L)).b(DailyUsage2_Table.hour.c(5)), "uid");
        assertEquals(2, rows.size());
        assertEquals(3, rows.get(0).getUid());
        assertEquals(4, rows.get(1).getUid());
        assertEquals(1, b.a(DailyUsage2.CONTENT_URI, DailyUsage2.class,
                e.a(DailyUsage2_Table.date.b(150L)), null).size());
        assertEquals(6, b.b(DailyUsage2.CONTENT_URI, DailyUsage2.class,
                e.a(DailyUsage2_Table.date.a(100L)).b(DailyUsage2_Table.hour.a(6)), null).getUid());
        assertNull(b.b(DailyUsage2.CONTENT_URI, DailyUsage2.class,
                e.a(DailyUsage2_Table.date.a(100L)).b(DailyUsage2_Table.hour.a(9)), null));

        AppItem item = new AppItem();
        item.packageName = "pkg";
        item.label = "Label";
        item.enabled = true;
        item.b();
        item.enabled = false;
        item.b();
        assertTrue(b.a(AppItem.CONTENT_URI, AppItem.class, e.a(AppItem_Table.enabled.a(true)), null).isEmpty());
        AppItem saved = b.b(AppItem.CONTENT_URI, AppItem.class, e.a(AppItem_Table.enabled.a(false)), null);
        assertEquals("Label", saved.getLabel());
        assertEquals("pkg", saved.getPackageName());
    }

    @Test
    public void reset_leavesTablesEmptyAndUsable() {
        for (String table : TABLES) resolver.insert(uri(table), row(table, 1));
        FlowManager.c(TrafficTable.class).a(FlowManager.b());
        for (String table : TABLES) {
            assertEquals(0, count(table, null));
            resolver.insert(uri(table), row(table, 1));
            assertEquals(1, count(table, null));
        }
    }
}
