/*
 * Runs the speed service, and the core it shares with the notification-listener host, inside
 * Robolectric with fake traffic counters and a fake system stats source. It then checks what
 * reaches registered clients, the foreground notification, the tile, the floating window and the
 * hourly DailyUsage2 rows. Each test starts as a fresh process: the static core singleton is
 * cleared, and a netstats binder is registered so NetworkStatsManager can be built. Ticks run on
 * another thread and reply to the client before posting the notification, so tests wait for a new
 * tick and then settle the main looper before reading the notification. Speeds come from the
 * difference in counters between two ticks, so a test sets counters, takes a baseline tick,
 * changes them and takes another.
 */
package me.galnetra.android.powerstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import me.galnetra.android.powerstatus.data.DailyUsage2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The two shadows below replace the system's per-uid stats query, so the system-API path reads the
 * rows each test sets up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceTest.StatsManagerShadow.class, ServiceTest.StatsShadow.class})
public class ServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SpeedService> controller;
    private Messenger service;
    private Messenger client;
    /** The speeds the service sent this test's client, one Bundle a tick. */
    private final List<Bundle> ticks = new ArrayList<>();

    @Before
    @SuppressWarnings("unchecked")
    public void newProcess() throws Exception {
        // The rows map is static and shared across tests, so it is cleared before each one.
        StatsManagerShadow.rows.clear();
        Class<? extends IInterface> statsService = (Class<? extends IInterface>) Class.forName("android.net.INetworkStatsService");
        // A null proxy stands in for the netstats service, so the manager can be obtained even
        // though its queries go to StatsManagerShadow.
        ShadowServiceManager.addBinderService("netstats", statsService, ReflectionHelpers.createNullProxy(statsService));
        // Each test is a fresh process: no core is left from the one before.
        ReflectionHelpers.setStaticField(ServiceCore.class, "instance", null);
    }

    @After
    public void stopService() {
        // Tests that destroy the service themselves set controller to null, so it is not destroyed
        // twice.
        if (controller != null) {
            controller.destroy();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, idling the main looper each time, and fails after about 8 seconds.
        // ScreensTest uses it too.
        long end = System.currentTimeMillis() + 8_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets a tick already under way on its thread reach the main looper. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets work running on the tick thread post to the main looper. The second idle
        // then runs what was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service and registers a client (message 1) that records each tick's speeds. */
    private void startService() throws Exception {
        // Only onCreate runs. No start command is delivered unless a test sends one.
        controller = Robolectric.buildService(SpeedService.class).create();
        service = new Messenger(controller.get().onBind(new Intent()));
        Message register = Message.obtain(null, 1);
        client = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            // A copy of each Bundle is stored, so the list holds each tick's own values.
            ticks.add(new Bundle((Bundle) msg.obj));
            return true;
        }));
        register.replyTo = client;
        service.send(register);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void nextTick() throws InterruptedException {
        int seen = ticks.size();
        // The count is captured before waiting, so only a tick after this call satisfies it.
        waitFor(() -> ticks.size() > seen);
        // The reply goes out before the tick's notification is posted to the main looper.
        settle();
    }

    private Notification notification() {
        return shadowOf(controller.get()).getLastForegroundNotification();
    }

    private String notificationText(String key) {
        return notification().extras.getCharSequence(key).toString();
    }

    private void setPref(int keyRes, boolean value) {
        PrefUtils.getPrefs(app).edit().putBoolean(app.getString(keyRes), value).commit();
    }

    private void send(int what, Bundle data) throws Exception {
        service.send(Message.obtain(null, what, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void preferenceChanged(String key) throws Exception {
        Bundle data = new Bundle();
        data.putString("key", key);
        send(0, data);
    }

    private Intent startCommand(String action) {
        Intent intent = new Intent(app, SpeedService.class).setAction(action);
        // The start id is 1 for every call made through this helper.
        controller.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The result is null when the command started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private List<android.view.View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(android.view.WindowManager.class))).getViews();
    }

    private int savedRows() {
        try (Cursor c = app.getContentResolver().query(DailyUsage2.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static void setCounters(int totalRx, int totalTx, int mobileRx, int mobileTx) {
        // The service works from differences in these counters between ticks, not from their
        // absolute values.
        ShadowTrafficStats.setTotalRxBytes(totalRx);
        ShadowTrafficStats.setTotalTxBytes(totalTx);
        ShadowTrafficStats.setMobileRxBytes(mobileRx);
        ShadowTrafficStats.setMobileTxBytes(mobileTx);
    }

    @Test
    public void tickShowsSpeedInNotificationAndTileAndRecordsTheHour() throws Exception {
        // The tile only receives labels while it is listening, so onStartListening runs before the
        // service ticks.
        MyQSTileService tile = Robolectric.buildService(MyQSTileService.class).create().get();
        tile.onStartListening();
        setCounters(1_000_000, 1_000_000, 500_000, 500_000);
        startService();
        // The first tick only records a baseline. The second sees the differences: 2 MiB received
        // and 1 KiB sent in total, with 4096 mobile bytes received.
        nextTick();
        setCounters(1_000_000 + 2 * 1024 * 1024, 1_000_000 + 1024, 500_000 + 4096, 500_000);
        nextTick();
        Bundle speeds = ticks.get(ticks.size() - 1);
        assertEquals(2 * 1024 * 1024, speeds.getLong("down"));
        assertEquals(1024, speeds.getLong("up"));
        assertEquals("Speed 2M/s", notificationText(Notification.EXTRA_TITLE));
        // The mobile total is 4096 bytes, shown as 4KB. Wi-Fi is the total minus mobile: 2097152 +
        // 1024 - 4096 = 2094080 bytes, shown as 2MB.
        assertEquals("Today mobile 4KB Wi-Fi 2MB  Month 4KB", notificationText(Notification.EXTRA_TEXT));
        assertEquals("2M/s", tile.getQsTile().getLabel());

        // Destroying the service saves the current hour's row, so exactly one row exists
        // afterwards.
        controller.destroy();
        controller = null;
        try (Cursor c = app.getContentResolver().query(DailyUsage2.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The uid column holds the hour of the day. txBytes holds all bytes of the hour, and
            // rxBytes holds the mobile ones.
            assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), c.getInt(c.getColumnIndex("uid")));
            assertEquals(2 * 1024 * 1024 + 1024, c.getLong(c.getColumnIndex("txBytes")));
            assertEquals(4096, c.getLong(c.getColumnIndex("rxBytes")));
        }
    }

    @Test
    public void dayAndMonthSumTodaysEarlierHoursAndCountTheCurrentHourOnce() throws Exception {
        TimeZone machine = TimeZone.getDefault();
        // A zone where two earlier hours of today exist, and today is not the month's first day.
        for (int offset = 14; offset >= -12; offset--) {
            // Tries offsets from +14 down to -12. The first zone whose local hour is at least 2
            // and whose date is past the 1st is kept, so hour - 2 and hour - 1 are today and
            // yesterday falls in this month.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.HOUR_OF_DAY) >= 2 && now.get(Calendar.DATE) > 1) {
                break;
            }
        }
        try {
            long today = AppUtils.getCurrentDate();
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Mobile today is 400000 + 100000 + 1000 = 501000 bytes, which is 489KB. Wi-Fi is
            // (1000000 + 500000 + 2000) - 501000 = 1001000 bytes, which is 978KB.
            saveRow(today, hour - 2, 1_000_000, 400_000);
            saveRow(today, hour - 1, 500_000, 100_000);
            saveRow(today, hour, 2_000, 1_000);
            // Yesterday's 2000000 mobile bytes count only toward the month: 2000000 + 501000 =
            // 2501000 bytes, which is 2.39MB.
            saveRow(today - 24 * 3600_000L, hour, 3_000_000, 2_000_000);
            // With zeroed counters the live tick adds nothing, so the totals come only from the
            // saved rows. The current hour's saved 1000 mobile bytes are counted once, not once
            // again as a live record.
            setCounters(0, 0, 0, 0);
            startService();
            nextTick();
            assertEquals("Today mobile 489KB Wi-Fi 978KB  Month 2.39MB", notificationText(Notification.EXTRA_TEXT));
        } finally {
            // The default zone is global JVM state, so it is restored even if the assertion fails.
            TimeZone.setDefault(machine);
        }
    }

    /** Saves an hour's row through the provider: txBytes counts all bytes, rxBytes the mobile ones. */
    private void saveRow(long date, int hour, long total, long mobile) {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("date", date);
        row.put("uid", hour);
        row.put("txBytes", total);
        row.put("rxBytes", mobile);
        app.getContentResolver().insert(DailyUsage2.CONTENT_URI, row);
    }

    @Test
    public void speedOverLimitOrGoingBackwardsCountsAsZero() throws Exception {
        setCounters(1_000_000, 0, 0, 0);
        startService();
        nextTick();
        // 200 MiB in one tick is above the limit, so the tick counts as zero speed.
        setCounters(1_000_000 + 200 * 1024 * 1024, 0, 0, 0);
        nextTick();
        assertEquals("Speed 0K/s", notificationText(Notification.EXTRA_TITLE));
        // The counter falls below its previous value, which also shows as zero rather than a
        // negative speed.
        setCounters(1_000, 0, 0, 0);
        nextTick();
        assertEquals("Speed 0K/s", notificationText(Notification.EXTRA_TITLE));
        assertEquals(0, ticks.get(ticks.size() - 1).getLong("down"));
    }

    @Test
    public void hourRollOverSavesTheFinishedRow() throws Exception {
        startService();
        nextTick();
        // An hour that differs from now, wrapping past midnight: at 23 it gives 0.
        int otherHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        DailyUsage2 finished = new DailyUsage2(AppUtils.getCurrentDate(), otherHour);
        finished.setTxBytes(777);
        // The service's current record is swapped for one belonging to another hour, so the next
        // tick treats that hour as finished and saves it.
        ReflectionHelpers.setField(ServiceCore.getInstance(), "currentRecord", finished);
        nextTick();
        try (Cursor c = app.getContentResolver().query(DailyUsage2.CONTENT_URI, null, "uid = ?",
                new String[]{String.valueOf(otherHour)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(777, c.getLong(c.getColumnIndex("txBytes")));
        }
    }

    @Test
    public void notificationTokensAndOptions() throws Exception {
        // "bogus" is not a known token and adds nothing to the text. Tokens on one line are joined
        // with two spaces.
        PrefUtils.getPrefs(app).edit().putString("KEY_NOTI_TITLE_PATTERN", "updown,free")
                .putString("KEY_NOTI_INFO_PATTERN", "traffic_data,traffic_wifi,bogus").commit();
        setPref(R.string.pref_use_system_api_key, true);
        setPref(R.string.pref_hide_on_lock_key, true);
        setPref(R.string.pref_hide_on_status_key, true);
        setPref(R.string.pref_noti_up_down_key, true);
        setCounters(0, 0, 0, 0);
        startService();
        nextTick();
        assertEquals("\u21910K/s \u21930K/s  (0 free apps)", notificationText(Notification.EXTRA_TITLE));
        assertEquals("Today mobile 0B  Wi-Fi 0B", notificationText(Notification.EXTRA_TEXT));
        Notification notification = notification();
        // Hide-on-lock gives secret visibility, and hide-on-status gives minimum priority.
        assertEquals(Notification.VISIBILITY_SECRET, notification.visibility);
        assertEquals(Notification.PRIORITY_MIN, notification.priority);
        // With the up/down option on, the small icon is a bitmap built at run time rather than a
        // drawable resource.
        assertEquals(Icon.TYPE_BITMAP, notification.getSmallIcon().getType());

        setPref(R.string.pref_noti_up_down_key, false);
        // Changing the stored value alone is not enough. Message 0 with the key makes the service
        // read it again.
        preferenceChanged(app.getString(R.string.pref_noti_up_down_key));
        nextTick();
        // With the option off, the icon falls back to a speed-level drawable, level 0 at zero
        // speed.
        assertEquals(R.drawable.speed_level_0, notification().getSmallIcon().getResId());
    }

    @Test
    public void messengerChangesPreferencesClientsAndFreeApps() throws Exception {
        PrefUtils.getPrefs(app).edit().putString("KEY_NOTI_TITLE_PATTERN", "free").commit();
        setPref(R.string.pref_use_system_api_key, true);
        startService();
        nextTick();

        Bundle exclude = new Bundle();
        exclude.putInt("uid", 10123);
        exclude.putBoolean("ignore", true);
        // Message 3 marks uid 10123 as ignored, so the free-app count becomes 1.
        send(3, exclude);
        nextTick();
        assertEquals("(1 free apps)", notificationText(Notification.EXTRA_TITLE));

        PrefUtils.getPrefs(app).edit().putString("KEY_NOTI_TITLE_PATTERN", "traffic_data").commit();
        preferenceChanged("KEY_NOTI_TITLE_PATTERN");
        nextTick();
        assertEquals("Today mobile 0B", notificationText(Notification.EXTRA_TITLE));

        Message unregister = Message.obtain(null, 2);
        unregister.replyTo = client;
        service.send(unregister);
        settle();
        int seen = ticks.size();
        // Longer than a couple of tick periods: an unregistered client must receive nothing in
        // that time.
        Thread.sleep(2_200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, ticks.size());
    }

    @Test
    public void intentsStopOpenScreensShowFloatingAndResetData() throws Exception {
        startService();
        nextTick();
        assertEquals(CurrentUsageActivity.class.getName(),
                startCommand("example.android.powerstatus.action.ACTION_NOTI_CLICKED").getComponent().getClassName());
        setPref(R.string.pref_click_to_main_key, true);
        assertEquals(MainActivity.class.getName(),
                startCommand("example.android.powerstatus.action.ACTION_NOTI_CLICKED").getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        startCommand("example.android.powerstatus.action.ACTION_SHOW_FLOATING_WINDOW");
        assertEquals(1, windowViews().size());

        Intent forced = new Intent(app, SpeedService.class)
                .putExtra("example.android.powerstatus.extra.KEY_IS_FORCE_FOREGROUND", true);
        controller.withIntent(forced).startCommand(0, 2);
        assertEquals(1, shadowOf(controller.get()).getLastForegroundNotificationId());

        assertEquals(1, savedRows());
        assertEquals(LaunchAppActivity.class.getName(),
                startCommand("example.android.powerstatus.action.ACTION_RESET_DATA").getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(0, savedRows());

        assertEquals(android.app.Service.START_NOT_STICKY, controller.get().onStartCommand(
                new Intent().setAction("example.android.powerstatus.action.ACTION_STOP"), 0, 3));
        assertTrue(PrefUtils.isServiceDisabled(app));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void broadcastsPauseResumeAndFollowNetworkWifiAndPackages() throws Exception {
        PrefUtils.getPrefs(app).edit().putString("KEY_NOTI_TITLE_PATTERN", "netname,free").commit();
        setPref(R.string.pref_use_system_api_key, true);
        setCounters(1_000_000, 0, 0, 0);
        startService();
        nextTick();

        // Screen-off pauses the ticks. The 4096 bytes counted while paused must not show up as
        // speed after screen-on.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        setCounters(1_000_000 + 4096, 0, 0, 0);
        int seen = ticks.size();
        Thread.sleep(1_500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, ticks.size());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        nextTick();
        // Resuming takes a new baseline, so the next tick reports 0 instead of the bytes counted
        // during the pause.
        assertEquals("the gap is not shown as speed", 0, ticks.get(ticks.size() - 1).getLong("down"));

        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setConnectionInfo(wifi);
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, info));
        Bundle exclude = new Bundle();
        exclude.putInt("uid", 10123);
        exclude.putBoolean("ignore", true);
        send(3, exclude);
        nextTick();
        // The SSID may come back with or without surrounding quotes, so both forms are accepted.
        assertTrue(notificationText(Notification.EXTRA_TITLE).startsWith("\"home\" ")
                || notificationText(Notification.EXTRA_TITLE).startsWith("home "));
        assertTrue(notificationText(Notification.EXTRA_TITLE).endsWith("(1 free apps)"));

        // Removing the package with uid 10123 takes it off the free-app list, and the count falls
        // back to 0.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:gone"))
                .putExtra(Intent.EXTRA_UID, 10123));
        nextTick();
        assertTrue(notificationText(Notification.EXTRA_TITLE).endsWith("(0 free apps)"));

        setPref(R.string.pref_hide_not_connect_key, true);
        preferenceChanged(app.getString(R.string.pref_hide_not_connect_key));
        // With no active network and the hide-not-connected option on, the icon becomes the empty
        // drawable.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        nextTick();
        nextTick();
        assertEquals(R.drawable.empty, notification().getSmallIcon().getResId());
    }

    @Test
    public void systemStatsReplaceTheDayAndMonthLeavingFreeAppsOut() throws Exception {
        // Each row is {uid, rx, tx}. Uid 10123 is free, so mobile is 1000 + 24 = 1024 bytes, shown
        // as 1KB. Wi-Fi is 2048 bytes, shown as 2KB, and the month is 1KB.
        StatsManagerShadow.rows.put(ConnectivityManager.TYPE_MOBILE, new long[][]{{10001, 1000, 24}, {10123, 5000, 5000}});
        StatsManagerShadow.rows.put(ConnectivityManager.TYPE_WIFI, new long[][]{{10001, 2048, 0}});
        PrefUtils.getPrefs(app).edit().putString("KEY_NOTI_TITLE_PATTERN", "traffic,month").commit();
        setPref(R.string.pref_use_system_api_key, true);
        startService();
        Bundle exclude = new Bundle();
        exclude.putInt("uid", 10123);
        exclude.putBoolean("ignore", true);
        send(3, exclude);
        // The system stats are read in the background, so the test waits for the title to reflect
        // them and not only for a tick.
        waitFor(() -> ticks.size() > 2 && notificationText(Notification.EXTRA_TITLE).startsWith("Today mobile 1KB"));
        assertEquals("Today mobile 1KB Wi-Fi 2KB  Month 1KB", notificationText(Notification.EXTRA_TITLE));

        setPref(R.string.pref_day_data_free_key, false);
        preferenceChanged(app.getString(R.string.pref_day_data_free_key));
        // Once the day-data-free option is off, the day's mobile total includes the free uid: 1024
        // + 5000 + 5000 = 11024 bytes, which is 10.8KB. The month stays at 1KB.
        send(3, exclude);
        waitFor(() -> notificationText(Notification.EXTRA_TITLE).startsWith("Today mobile 10.8KB"));
        assertEquals("Today mobile 10.8KB Wi-Fi 2KB  Month 1KB", notificationText(Notification.EXTRA_TITLE));
    }

    @Test
    public void floatingWindowFollowsItsSettings() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        setPref(R.string.pref_floating_enable_key, true);
        setCounters(1_000_000, 1_000_000, 0, 0);
        startService();
        nextTick();
        assertEquals(1, windowViews().size());
        android.view.View floating = windowViews().get(0);
        // 3 KiB more received in one tick shows as "3K/s" in one of the window's text views.
        setCounters(1_000_000 + 3 * 1024, 1_000_000 + 1024, 0, 0);
        nextTick();
        assertTrue(texts(floating).contains("3K/s"));
        // One more tick with no change adds a zero-speed point as the latest point on the chart.
        nextTick();
        // The chart runs time across and speed up: the latest point, at speed 0, is bottom right.
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        floating.measure(android.view.View.MeasureSpec.makeMeasureSpec(200, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(100, exactly));
        floating.layout(0, 0, 200, 100);
        floating.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 100,
                android.graphics.Bitmap.Config.ARGB_8888)));
        // approximate returns (fraction, x, y) triples, so the last two values are the path's
        // final x and y.
        float[] points = ((android.graphics.Path) ReflectionHelpers.getField(floating, "path")).approximate(0.5f);
        assertEquals(200 - floating.getPaddingRight(), points[points.length - 2], 0.01);
        assertEquals(100 - floating.getPaddingBottom(), points[points.length - 1], 0.01);

        setPref(R.string.pref_floating_hide_not_connect_key, true);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        preferenceChanged(app.getString(R.string.pref_floating_hide_not_connect_key));
        // Hiding takes effect as soon as the preference message is handled, without waiting for a
        // tick.
        assertEquals(android.view.View.GONE, floating.getVisibility());

        setPref(R.string.pref_floating_enable_key, false);
        preferenceChanged(app.getString(R.string.pref_floating_enable_key));
        assertTrue(windowViews().isEmpty());

        // Without overlay permission, enabling the window opens the current-usage screen instead
        // of adding a view.
        ShadowSettings.setCanDrawOverlays(false);
        setPref(R.string.pref_floating_enable_key, true);
        preferenceChanged(app.getString(R.string.pref_floating_enable_key));
        assertEquals(CurrentUsageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            // Each text ends with "|", so texts from different views stay apart in the joined
            // result.
            return ((android.widget.TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void jobServiceStartsTheServiceAgain() {
        MyJobService job = Robolectric.buildService(MyJobService.class).create().get();
        // onStartJob returns false, so the job is finished once it has started SpeedService.
        assertFalse(job.onStartJob(null));
        assertEquals(SpeedService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void monthRangeStartsOnTheStartDayOfThisOrThePreviousMonth() {
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        // A start day of 1 gives midnight on the 1st of the current month.
        start.setTimeInMillis(ServiceCore.getMonthRange(1).first);
        assertEquals(now.get(Calendar.MONTH), start.get(Calendar.MONTH));
        assertEquals(1, start.get(Calendar.DATE));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));

        // A start day of 32 fits no month, so the range starts on the last day of the previous
        // month: for example, 31 when now is in February.
        start.setTimeInMillis(ServiceCore.getMonthRange(32).first);
        Calendar expected = (Calendar) now.clone();
        expected.set(Calendar.DATE, 1);
        expected.add(Calendar.MONTH, -1);
        assertEquals(expected.get(Calendar.MONTH), start.get(Calendar.MONTH));
        assertEquals(expected.get(Calendar.YEAR), start.get(Calendar.YEAR));
        assertEquals(expected.getActualMaximum(Calendar.DATE), start.get(Calendar.DATE));
    }

    @Test
    public void notificationListenerTakesTheCoreOverWhenGivenAccess() throws Exception {
        startService();
        nextTick();
        // Granting notification access makes NotificationListener the host that AppUtils picks.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationListener.class.getName());
        assertEquals(NotificationListener.class, AppUtils.getServiceClass(app));
        ServiceController<NotificationListener> listener = Robolectric.buildService(NotificationListener.class).create();
        // Creating the listener makes SpeedService stop itself, and the shared core keeps ticking
        // under the new host.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        controller = null;
        nextTick();
        assertNotNull(shadowOf(listener.get()).getLastForegroundNotification());

        listener.withIntent(new Intent().setAction("example.android.powerstatus.action.ACTION_STOP")).startCommand(0, 1);
        // The stop action makes the listener ask once to be unbound.
        assertEquals(1, shadowOf(listener.get()).getUnbindRequestCount());
        listener.destroy();
        // The core was started by both hosts; none of their polls is left ticking.
        settle();
        int seen = ticks.size();
        Thread.sleep(1_500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, ticks.size());
    }

    /** The system's per-uid byte counts, by network type, as {uid, rx, tx} rows. */
    @Implements(NetworkStatsManager.class)
    public static class StatsManagerShadow {
        static final Map<Integer, long[][]> rows = new HashMap<>();

        @Implementation
        protected NetworkStats querySummary(int networkType, String subscriberId, long start, long end) {
            // Each query gets a new NetworkStats whose shadow walks the rows for that network
            // type. Unknown types get an empty array, and the subscriber and time range are
            // ignored.
            NetworkStats stats = Shadow.newInstanceOf(NetworkStats.class);
            ((StatsShadow) Shadow.extract(stats)).rows = rows.getOrDefault(networkType, new long[0][]);
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class StatsShadow {
        long[][] rows;
        int next;

        @Implementation
        protected boolean hasNextBucket() {
            // next counts the buckets already returned, so a result can be walked only once.
            return next < rows.length;
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket bucket) {
            long[] row = rows[next++];
            // The bucket's fields are set by reflection because the class exposes only getters.
            ReflectionHelpers.setField(bucket, "mUid", (int) row[0]);
            ReflectionHelpers.setField(bucket, "mRxBytes", row[1]);
            ReflectionHelpers.setField(bucket, "mTxBytes", row[2]);
            return true;
        }

        @Implementation
        protected void close() {
        }
    }
}
