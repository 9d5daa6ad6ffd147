/*
 * Measures network traffic once a second and shows it as speeds and daily and monthly totals in an
 * ongoing notification, a quick settings tile, a floating window and in messages to bound clients,
 * and stores per-hour usage rows. The hosting Service passes itself in through getOrCreate and
 * forwards its onCreate, handleStartCommand, bind and onDestroy calls here. onCreate must run
 * before the other entry points, because it builds the notification builders, the query helper and
 * the floating controller that they use. Broadcast receivers for screen, connectivity, Wi‑Fi,
 * hotspot and package events, plus a Messenger handler for client requests, change fields that the
 * poll reads, such as excludedUids, clients and the notification flags. Each tick runs
 * collectTraffic on an io thread, publishSpeed on the main thread and loadSystemStats back on io,
 * and the last stage refreshes the system day and month totals that later ticks display.
 */
package me.galnetra.android.powerstatus;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import me.galnetra.android.powerstatus.data.AppItem;
import me.galnetra.android.powerstatus.data.AppItem_Table;
import me.galnetra.android.powerstatus.data.DailyUsage2;
import me.galnetra.android.powerstatus.data.DailyUsage2_Table;
import me.galnetra.android.powerstatus.data.TrafficTable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class ServiceCore {

    private Service service;

    private Handler mainHandler;
    /**
     * Process-wide core shared by every host service; onCreate also assigns it, so getInstance
     * returns null only until a core has been created.
     */
    private static ServiceCore instance;

    private ServiceCore(Service service) {
        this.service = service;
    }

    /**
     * The first call creates the core under the class lock. A later call from a different Service
     * object asks the previous host to stop and then points the core at the new one, so the caller
     * always gets the one shared instance bound to itself.
     */
    public static ServiceCore getOrCreate(Service service) {
        if (instance == null) {
            synchronized (ServiceCore.class) {
                if (instance == null) {
                    instance = new ServiceCore(service);
                }
            }
        }

        // Compares object identity, so calling again from the same Service returns the core
        // unchanged and stops nothing.
        if (instance.service != service) {

            instance.service.stopSelf();

            synchronized (instance) {
                instance.service = service;
            }
        }

        return instance;
    }

    public static ServiceCore getInstance() {
        return instance;
    }

    public boolean isHideInBackground() {
        return hideInBackground;
    }

    private long hotspotRxBytes = 0;
    private long hotspotTxBytes = 0;
    private boolean hotspotActive;

    /**
     * Reads the access point state through isWifiApOn, which answers false on any reflection
     * failure. When the hotspot is off, both hotspot byte counters drop back to 0. It runs on
     * create, on every connectivity broadcast and on each access point state broadcast.
     */
    private void updateHotspotState() {

        hotspotActive = isWifiApOn();
        if (!hotspotActive) {
            hotspotRxBytes = 0;
            hotspotTxBytes = 0;
        }

        com.a.a.e.a("Hotspot：" + hotspotActive);
    }

    /**
     * Becomes true the first time a tick's total delta is smaller than its mobile delta, so the
     * "speed error" event is logged at most once for the life of this object.
     */
    private boolean errorReported;


    ///////////////////////////////////////////////////////////////////////////
    // Pause Service, and Resume
    ///////////////////////////////////////////////////////////////////////////
    public static void stopService(Context context) {
        // handleStartCommand answers ACTION_STOP by storing the disabled flag, removing the
        // floating window and stopping the host, and it returns START_NOT_STICKY so the system
        // does not restart it.
        Intent intent = createIntent(context);
        intent.setAction("example.android.powerstatus.action.ACTION_STOP");
        sendIntent(context, intent);
    }

    /**
     * From O onward the intent always carries the force-foreground extra and goes through
     * startForegroundService, which obliges the service to call startForeground soon after;
     * handleStartCommand makes that call when it sees the extra. Before O a plain startService is
     * used and no extra is added.
     */
    private static void startServiceCompat(Context context, Intent intent, boolean forceForeground) {
        if (AppUtils.isAtLeastO()) {
            intent.putExtra("example.android.powerstatus.extra.KEY_IS_FORCE_FOREGROUND", true);
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    private static void sendIntent(Context context, Intent intent) {
        startServiceCompat(context, intent, false);
    }

    public static void startServiceWithFlag(Context context, boolean forceForeground) {
        startServiceCompat(context, createIntent(context), forceForeground);
    }

    public static void startService(Context context) {
        startServiceWithFlag(context, false);
    }

    public static void showFloatingWindow(Context context) {
        Intent intent = createIntent(context);
        intent.setAction("example.android.powerstatus.action.ACTION_SHOW_FLOATING_WINDOW");
        sendIntent(context, intent);
    }

    /**
     * The target class comes from AppUtils.getServiceClass at runtime, so every action built here
     * reaches whichever service class hosts the core.
     */
    private static Intent createIntent(Context context) {
        return new Intent(context, AppUtils.getServiceClass(context));
    }

    /**
     * Cancels every job this app has scheduled, not only id 1. postNotification calls it after
     * each successful post, so a job scheduled by stopForeground lives only until the notification
     * is shown again.
     */
    public static void cancelJobs(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancelAll();
            }
        }
    }

    /**
     * Called from stopForeground before O. Any pending job is cancelled first, so at most the one
     * job with id 1 remains.
     */
    public static void scheduleJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {

                jobScheduler.cancelAll();
                JobInfo job = null;

                // On N and later the MyJobService job runs once after at least 5000 ms. On
                // Lollipop to M it repeats every 5 * 60 * 1000 = 300000 ms. The schedule result is
                // only logged, and any exception from schedule is swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    job = new JobInfo.Builder(1, new ComponentName(context,
                            MyJobService.class))
                            .setMinimumLatency(5000)
                            .build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    job = new JobInfo.Builder(1, new ComponentName(context,
                            MyJobService.class)).setPeriodic(5 * 60 * 1000)
                            .build();
                }
                if (job != null) {
                    try {
                        int result = jobScheduler.schedule(job);
                        com.a.a.e.a("Job Scheduler result:" + (result == JobScheduler.RESULT_SUCCESS));
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Lists exactly the actions that stateReceiver switches on. The access point action is matched
     * by the same string literal in both places, so the two must be changed together.
     */
    public static IntentFilter createScreenFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        return filter;
    }

    /**
     * Below M no action is added, so the filter matches no broadcast. The "package" scheme is
     * required because package broadcasts carry a package: data URI, and a filter that declares no
     * scheme does not match an intent that has data.
     */
    public static IntentFilter createPackageFilter() {
        IntentFilter filter = new IntentFilter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);

            filter.addDataScheme("package");
        }
        return filter;
    }

    private String getStringRes(int resId) {
        return service.getString(resId);
    }

    //////////////////////////////////////////////////////////////////////////
    // PACKAGE FOR EXCLUDE APPS
    //////////////////////////////////////////////////////////////////////////
    BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        // Keeps excludedUids in step with installs and removals. Broadcasts with EXTRA_REPLACING
        // set are app updates, and an update leaves the set as it is.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            com.a.a.e.a("Received " + intent.getAction());

            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED: {
                    String packageName = intent.getData().getEncodedSchemeSpecificPart();
                    int uid = intent.getIntExtra(Intent.EXTRA_UID, Integer.MIN_VALUE);
                    boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    // A fresh install rebuilds the whole set from the stored rows. A stored
                    // package that has just been installed is then mapped to the uid it now has.
                    if (!isUpdate) {
                        loadExcludedUids();
                    }
                }
                break;

                case Intent.ACTION_PACKAGE_REMOVED: {
                    String packageName = intent.getData().getEncodedSchemeSpecificPart();
                    int uid = intent.getIntExtra(Intent.EXTRA_UID, Integer.MIN_VALUE);
                    boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    // A removal drops the uid given in EXTRA_UID. When the extra is missing,
                    // Integer.MIN_VALUE is removed, which matches no entry.
                    if (excludedUids != null) {
                        if (!isUpdate) {
                            excludedUids.remove(uid);
                        } else {
                            excludedUids.contains(uid);
                        }
                    }
                }
                break;
            }
        }

    };


    /**
     * Preference values are cached in fields so that each tick reads no preferences. onCreate
     * fills them, and onPreferenceChanged re-reads only the one that changed.
     */
    private String[] titlePatterns;
    private String[] infoPatterns;
    private boolean hideOnStatus;
    private boolean hideOnLock;
    private boolean hideNotification;
    private boolean hideInBackground;
    private boolean hideWhenNotConnected;
    private boolean iconUpDown;
    private boolean iconFont;
    private boolean useSystemApi;

    /**
     * Called with the key carried by a what-0 client message. Some keys are compared as fixed
     * strings and others as string resources. Each branch re-reads one preference and applies it
     * to the cached field or the floating controller, and keys that match no branch are ignored.
     */
    public void onPreferenceChanged(String key) {
        com.a.a.e.a(key);

        if (TextUtils.equals(key, "KEY_NOTI_TITLE_PATTERN")) {
            titlePatterns = PrefUtils.getTitlePatterns(service);
        } else if (TextUtils.equals(key, "KEY_NOTI_INFO_PATTERN")) {
            infoPatterns = PrefUtils.getInfoPatterns(service);
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_hide_on_status_key))) {
            hideOnStatus = PrefUtils.isHideOnStatus(service);
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_hide_on_lock_key))) {
            hideOnLock = PrefUtils.getBooleanPref(service, R.string.pref_hide_on_lock_key, false);
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_noti_hide_key))) {
            hideNotification = PrefUtils.getBooleanPref(service, R.string.pref_noti_hide_key, false);
            // Turning hiding off posts the notification at once. Turning it on takes effect on the
            // next tick, when showNotification takes its hidden branch.
            if (!hideNotification) {
                refreshNotification();
            }
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_hide_running_in_bg_key))) {
            hideInBackground = PrefUtils.getBooleanPref(service, R.string.pref_hide_running_in_bg_key, false);
            // Only a NotificationListener host can refresh its active notifications. It receives
            // true when running-in-background notifications should stay visible.
            if (service instanceof NotificationListener) {
                NotificationListener listenerService = (NotificationListener) service;
                listenerService.refreshActiveNotifications(!hideInBackground);
            }
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_hide_not_connect_key))) {
            hideWhenNotConnected = PrefUtils.getBooleanPref(service, R.string.pref_hide_not_connect_key, false);
            refreshConnectionState();
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_status_icon_font_key))) {
            iconFont = PrefUtils.getBooleanPref(service, R.string.pref_status_icon_font_key, false);
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_floating_hide_not_connect_key))) {
            refreshConnectionState();
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_click_to_main_key))) {
            if (PrefUtils.getBooleanPref(service, R.string.pref_click_to_main_key, false)) {
                floatingController.bringToFront();
            }
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_floating_enable_key))) {
            floatingEnabled = PrefUtils.getBooleanPref(service, R.string.pref_floating_enable_key, false);
            // enableFloating may open CurrentUsageActivity to ask for overlay permission instead
            // of showing the window.
            if (floatingEnabled) {
                enableFloating();
            } else {
                floatingController.hideFloating();
            }
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_reset_floating_key))) {
            floatingController.resetPosition();
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_floating_show_up_key))) {
            boolean showUp = PrefUtils.getBooleanPref(service, R.string.pref_floating_show_up_key, false);
            floatingController.setUpSpeedShown(showUp);
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_floating_fixed_key))) {
            boolean fixed = PrefUtils.getBooleanPref(service, R.string.pref_floating_fixed_key, false);
            floatingController.setFixed(fixed);
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_floating_layer_key))) {
            boolean foreground = PrefUtils.getBooleanPref(service, R.string.pref_floating_layer_key, true);
            floatingController.setAboveStatus(foreground);
        } else if (TextUtils.equals(key, "KEY_FLOATING_BG_COLOR")) {
            int color = PrefUtils.getFloatingBgColor(service);
            floatingController.setBackgroundColor(color);
        } else if (TextUtils.equals(key, "KEY_FLOATING_TEXT_COLOR")) {
            int color = PrefUtils.getFloatingTextColor(service);
            floatingController.setTextColor(color);
        } else if (TextUtils.equals(key, "KEY_FLOATING_BG_RADIUS")) {
            int radius = PrefUtils.getFloatingRadius(service);
            floatingController.setRadius(radius);
        } else if (TextUtils.equals(key, "KEY_FLOATING_SCALE")) {
            float scale = PrefUtils.getFloatingScale(service);
            floatingController.setScale(scale);
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_max_unit_key))) {
            String gbValue = getStringRes(R.string.pref_max_unit_gb_value);
            String current = PrefUtils.getStringPref(service, R.string.pref_max_unit_key, gbValue);
            // The flag is 0 when the stored value equals the GB option, which is also the default,
            // and 1 for any other value. The speed unit flag below follows the same rule with the
            // byte option.
            AppUtils.maxUnitGb = !current.equals(gbValue) ? 1 : 0;
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_speed_unit_key))) {
            String byteValue = getStringRes(R.string.pref_speed_unit_byte_value);
            String current = PrefUtils.getStringPref(service, R.string.pref_speed_unit_key, byteValue);
            AppUtils.speedUnitByte = !current.equals(byteValue) ? 1 : 0;
        } else if (TextUtils.equals(key, "KEY_FLOATING_TEXT_ALIGNMENT")) {
            floatingController.setTextAlignment(PrefUtils.getFloatingAlignment(service));
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_floating_hide_fullscreen_key))
                || TextUtils.equals(key, getStringRes(R.string.pref_floating_show_fullscreen_key))) {
            floatingController.refreshFullscreen();
        } else if (TextUtils.equals(key, getStringRes(R.string.pref_noti_up_down_key))) {
            iconUpDown = PrefUtils.getBooleanPref(service, R.string.pref_noti_up_down_key, false);
        } else if (key.startsWith("KEY_MONTH_DATA_OFFSET")) {
            refreshMonthOffset();
        } else if (key.equals("KEY_MONTH_START_DAY")) {
            monthStartDay = PrefUtils.getMonthStartDay(service);
            // Setting cacheKey to -1 makes the next refreshMonthly rebuild the day and month sums
            // under the new settings. The two "free" toggles below reset it for the same reason.
            cacheKey = -1;
        } else if (key.equals(getStringRes(R.string.pref_use_system_api_key))) {
            useSystemApi = PrefUtils.isUseSystemApi(service);
        } else if (key.equals(getStringRes(R.string.pref_day_data_free_key))) {
            dayDataFree = PrefUtils.getBooleanPref(service, R.string.pref_day_data_free_key, true);
            cacheKey = -1;
        } else if (key.equals(getStringRes(R.string.pref_month_data_free_key))) {
            monthDataFree = PrefUtils.getBooleanPref(service, R.string.pref_month_data_free_key, true);
            cacheKey = -1;
        }
    }

    /**
     * Written by loadSystemStats on an io thread and read by collectTraffic on later ticks. Both
     * stay null until the first query succeeds.
     */
    private DataQuery.TrafficPair systemDayStats;
    private DataQuery.TrafficPair systemMonthStats;
    private boolean dayDataFree;
    private boolean monthDataFree;

    private ChartBitmapGenerator iconRenderer;
    private Notification.Builder notificationBuilder;
    private Notification.Builder foregroundBuilder;
    private NotificationManager notificationManager;
    private DisposableSubscriber pollSubscription;
    private RemoteViews notificationViews;
    private DataQuery dataQuery;
    private SpeedChart speedChart;
    private FloatingController floatingController;

    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final int MG = 1024 * 1024;
    /**
     * 100 * 1,048,576 = 104,857,600 bytes. A total or mobile delta above this within one tick is
     * treated as a counter jump and counted as 0.
     */
    private static final int LIMIT = 100 * MG;
    /**
     * Counter values seen on the previous tick. A value of 0 means there is no baseline yet, so
     * the first tick after a restart reports zero deltas.
     */
    private long lastTotalBytes = 0;
    private long lastTxBytes = 0;
    private long lastRxBytes = 0;
    private long lastMobileBytes = 0;
    /**
     * Counts ticks since the current hour row was last saved. recordTraffic keeps it cycling so
     * that it equals 1 on every tick that saved, and loadSystemStats runs its query only on those
     * ticks.
     */
    private int sampleCount = 0;
    /**
     * True while the service is not in the foreground. Before O it decides whether
     * postNotification calls startForeground or notify.
     */
    private boolean notInForeground = true;

    /**
     * Applies a what-3 client message; Integer.MIN_VALUE marks a bundle with no uid. Resetting
     * sampleCount to 0 means the next recordTraffic raises it to 1, so loadSystemStats queries
     * again with the changed set on the very next tick instead of waiting up to five.
     */
    private void setUidIgnored(int uid, boolean ignored) {
        if (uid == Integer.MIN_VALUE || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        com.a.a.e.a(uid + " 切换: " + ignored);

        if (ignored) {
            excludedUids.add(uid);
        } else {
            excludedUids.remove(uid);
        }

        // Force update system stats
        sampleCount = 0;
    }


    /**
     * The host calls this first. Preferences are cached before anything reads them, the channel is
     * created before the builders that name it, and both builders exist before the first
     * showNotification. Polling starts before initFloating, but the poll's main-thread work,
     * including the floating update, cannot run until this method returns on the main thread, and
     * by then floatingController has been set.
     */
    public void onCreate() {
        com.a.a.e.a("onCreate");
        // Makes getInstance return this core even when it was not created through getOrCreate.
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());

        // stopSelf only requests a stop, so the rest of setup still runs.
        if (PrefUtils.isServiceDisabled(service)) {
            service.stopSelf();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            loadExcludedUids();
        }

        iconRenderer = new ChartBitmapGenerator(service);
        dataQuery = new DataQuery(service);
        titlePatterns = PrefUtils.getTitlePatterns(service);
        infoPatterns = PrefUtils.getInfoPatterns(service);
        hideOnStatus = PrefUtils.isHideOnStatus(service);
        hideOnLock = PrefUtils.getBooleanPref(service, R.string.pref_hide_on_lock_key, false);
        hideNotification = PrefUtils.getBooleanPref(service, R.string.pref_noti_hide_key, false);
        hideWhenNotConnected = PrefUtils.getBooleanPref(service, R.string.pref_hide_not_connect_key, false);
        floatingEnabled = PrefUtils.getBooleanPref(service, R.string.pref_floating_enable_key, false);
        iconUpDown = PrefUtils.getBooleanPref(service, R.string.pref_noti_up_down_key, false);
        iconFont = PrefUtils.getBooleanPref(service, getStringRes(R.string.pref_status_icon_font_key), false);
        useSystemApi = PrefUtils.isUseSystemApi(service);
        monthStartDay = PrefUtils.getMonthStartDay(service);
        hideInBackground = PrefUtils.getBooleanPref(service, R.string.pref_hide_running_in_bg_key, false);
        notificationManager = (NotificationManager) service.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        dayDataFree = PrefUtils.getBooleanPref(service, R.string.pref_day_data_free_key, true);
        monthDataFree = PrefUtils.getBooleanPref(service, R.string.pref_month_data_free_key, true);

        createNotificationChannel();

        String gbValue = getStringRes(R.string.pref_max_unit_gb_value);
        String current = PrefUtils.getStringPref(service, R.string.pref_max_unit_key, gbValue);
        AppUtils.maxUnitGb = !current.equals(gbValue) ? 1 : 0;
        String byteValue = getStringRes(R.string.pref_speed_unit_byte_value);
        String current2 = PrefUtils.getStringPref(service, R.string.pref_speed_unit_key, byteValue);
        AppUtils.speedUnitByte = !current2.equals(byteValue) ? 1 : 0;

        networkAvailable = isNetworkConnected();

        updateWifiInfo();

        refreshMonthOffset();

        updateHotspotState();

        Intent intent = createIntent(service);
        intent.setAction("example.android.powerstatus.action.ACTION_NOTI_CLICKED");
        // Tapping the notification delivers ACTION_NOTI_CLICKED to handleStartCommand, which opens
        // MainActivity or the floating window depending on a preference.
        PendingIntent pendingIntent = PendingIntent.getService(service, 0, intent, 0);

        Notification.Builder builder;
        if (AppUtils.isAtLeastO()) {
            builder = new Notification.Builder(service, "speed");
        } else {
            builder = new Notification.Builder(service);
        }

        builder.setContentIntent(pendingIntent);

        // Initial timestamp far in the future
        builder.setWhen(System.currentTimeMillis() * 2);
        // The far-future timestamp is not shown. updateNotificationContent later replaces it with
        // the current time on every third update.
        builder.setShowWhen(false);
        builder.setOngoing(true);

        notificationBuilder = builder;

        // Second builder used on O and later whenever the notification is hidden or paused. The
        // service still has to post a foreground notification then, and showNotification fills
        // this builder with the custom view and the empty icon.
        if (AppUtils.isAtLeastO()) {
            foregroundBuilder = new Notification.Builder(service, "speed");
        } else {
            foregroundBuilder = new Notification.Builder(service);
        }
        foregroundBuilder.setContentIntent(pendingIntent);
        foregroundBuilder.setWhen(System.currentTimeMillis() * 2);
        foregroundBuilder.setShowWhen(false);
        foregroundBuilder.setOngoing(true);

        // A core taken over by a new host is created again: its running poll is disposed first.
        restartPolling();

        // A snapshot that is all zeros puts the notification up at once, instead of waiting for
        // the first one-second tick.
        showNotification(new SpeedSnapshot());

        restartPolling();

        // Replaces any floating controller left by an earlier onCreate on the same core.
        initFloating();
    }

    // Changed on the main thread and read by the poll's queries, so it is a concurrent set.
    private volatile Set<Integer> excludedUids = Collections.newSetFromMap(new ConcurrentHashMap<>(10));

    /**
     * Rebuilt from scratch from the ignored AppItem rows, and packages that are no longer
     * installed are skipped. The new set replaces the old one whole, so no query sees it half
     * filled.
     */
    private void loadExcludedUids() {
        Set<Integer> uids = Collections.newSetFromMap(new ConcurrentHashMap<>(10));
        List<AppItem> list = com.raizlabs.android.dbflow.structure.b.b.a(AppItem.CONTENT_URI,
                AppItem.class,
                com.raizlabs.android.dbflow.e.b.e.a(AppItem_Table.enabled.a(true)),
                null);

        PackageManager packageManager = service.getPackageManager();

        for (AppItem appItem : list) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo
                        (appItem.packageName, PackageManager.GET_META_DATA);
                // Each stored package name is resolved to its uid as installed now, so a
                // reinstalled package contributes its new uid.
                uids.add(applicationInfo.uid);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        excludedUids = uids;
    }

    /**
     * The id "speed" must match the id passed to both builders, to setChannelId and to
     * getNotificationChannel. IMPORTANCE_LOW with no sound, vibration or badge keeps the
     * per-second updates quiet.
     */
    private void createNotificationChannel() {
        if (AppUtils.isAtLeastO()) {
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel("speed",
                        getStringRes(R.string.current_speed),
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * A null intent, as after a sticky restart, skips straight to restarting the poll.
     * ACTION_RESET_DATA ends the process, so nothing after that branch runs for it.
     */
    public int handleStartCommand(Intent intent, int flags, int startId) {
        com.a.a.e.a("onStartCommand" + intent);
        if (intent != null) {
            if ("example.android.powerstatus.action.ACTION_STOP".equals(intent.getAction())) {
                PrefUtils.setServiceDisabled(service, true);
                floatingController.destroy();
                if (service instanceof NotificationListener) {
                    ((NotificationListener) service).stopListening();
                } else {
                    service.stopSelf();
                }

                // START_NOT_STICKY keeps the system from recreating a service that the user
                // stopped.
                return Service.START_NOT_STICKY;
            } else if ("example.android.powerstatus.action.ACTION_NOTI_CLICKED".equals(intent.getAction())) {
                if (PrefUtils.getBooleanPref(service, R.string.pref_click_to_main_key, false)) {
                    MainActivity.start(service);
                } else {
                    showFloating();
                }
            } else if ("example.android.powerstatus.action.ACTION_SHOW_FLOATING_WINDOW".equals(intent.getAction())) {
                showFloating();
            } else if ("example.android.powerstatus.action.ACTION_RESET_DATA".equals(intent.getAction())) {
                // Delete local DB
                FlowManager.c(TrafficTable.class).a(FlowManager.b());
                LaunchAppActivity.start(service);
                // The process ends here, after LaunchAppActivity has been started, so the
                // following lines never run for a reset.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            // From O onward startServiceCompat always sets this extra, so each start through it
            // enters the foreground with notificationBuilder under id 1, the same id every later
            // post replaces.
            boolean forceForeground = intent.getBooleanExtra("example.android.powerstatus.extra.KEY_IS_FORCE_FOREGROUND", false);

            if (forceForeground) {
                service.startForeground(1, notificationBuilder.build());
                notInForeground = false;
            }
        }

        // Every start, including a repeated start of a running service, disposes the current poll
        // and begins a new one.
        restartPolling();
        return Service.START_STICKY;
    }

    public static void resetData(Context context) {
        Intent intent = createIntent(context);
        intent.setAction("example.android.powerstatus.action.ACTION_RESET_DATA");
        sendIntent(context, intent);
    }

    /**
     * Screen events pause or resume polling, connectivity events re-check the network and hotspot
     * state, and Wi‑Fi events keep wifiConnected and wifiSsid current for the "netname" pattern.
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            com.a.a.e.a("Received " + intent.getAction());

            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    onScreenOn();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    onScreenOff();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    onUserPresent();
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    refreshConnectionState();
                    updateHotspotState();
                    break;

                case "android.net.wifi.WIFI_AP_STATE_CHANGED": {
                    updateHotspotState();
                }
                break;

                // Only Wi‑Fi network info is used. The SSID is taken only once the supplicant
                // reports COMPLETED, and it becomes "" on disconnect.
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null && ConnectivityManager.TYPE_WIFI == info.getType()) {

                        WifiManager wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                            wifiSsid = connectionInfo.getSSID();
                        }
                        wifiConnected = info.isConnected();
                        if (!info.isConnected()) {
                            wifiSsid = "";
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Row for the current date and hour. It is touched both by the poll thread and by
     * stopPollingAndSave on the main thread, so every write path holds this object's lock.
     */
    private DailyUsage2 currentRecord;

    private int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The record's uid holds the hour of day (0–23), so there is one row per date and hour. The
     * first call loads that row, or inserts an empty one if none exists.
     */
    private synchronized void recordTraffic(long tx, long rx) {
        long date = AppUtils.getCurrentDate();
        int hour = currentHour();

        if (currentRecord == null) {
            currentRecord = com.raizlabs.android.dbflow.structure.b.b.b(DailyUsage2.CONTENT_URI,
                    DailyUsage2.class,
                    com.raizlabs.android.dbflow.e.b.e.a(DailyUsage2_Table.date.a(date))
                            .b(DailyUsage2_Table.hour.a(hour)),
                    null);

            if (currentRecord == null) {
                currentRecord = new DailyUsage2(date, hour);
                saveRecord();
            }
        }

        // The hour or the date changed, so the finished row is saved before a fresh one is
        // started. For example, the first tick after 14:00 saves the row for hour 13 and opens one
        // for hour 14; the new row is inserted on its first save.
        if (currentRecord.getDate() != date || currentRecord.getUid() != hour) {
            saveRecord();
            currentRecord = new DailyUsage2(date, hour);
        }
        // collectTraffic passes the total delta as tx and the mobile delta as rx, so txBytes
        // accumulates all traffic and rxBytes mobile traffic only.
        currentRecord.setTxBytes(currentRecord.getTxBytes() + tx);
        currentRecord.setRxBytes(currentRecord.getRxBytes() + rx);

        // Trace from 0: entry values 0 to 4 only increment, and at entry 5 the row is saved and
        // the count set to 0, then incremented to 1. After that a save happens every fifth tick,
        // and each saving tick leaves the count at 1.
        if (sampleCount == 5) {
            saveRecord();
            sampleCount = 0;
        }
        sampleCount += 1;

    }

    /**
     * isExisting decides between update and insert, so the same row can be saved again and again
     * without duplicating. Callers must ensure currentRecord is not null.
     */
    private synchronized void saveRecord() {
        if (currentRecord.isExisting()) {
            currentRecord.update();
        } else {
            currentRecord.insert();
        }
    }

    /**
     * False while the notification is paused for lack of a network. collectTraffic then leaves the
     * snapshot speeds and the local totals at zero.
     */
    private boolean notificationActive = true;
    private boolean networkAvailable = true;

    /**
     * Applies only when the user asked to hide the notification while disconnected. Before O the
     * notification is paused (or, with the screen off, only pollMode is set) and the poll is
     * stopped with the row saved. On O and later the poll keeps running and showNotification
     * switches to the blank foreground notification. Any other state resumes updates. The floating
     * window is told the result in every case.
     */
    private void refreshConnectionState() {
        networkAvailable = isNetworkConnected();

        if (hideWhenNotConnected && !networkAvailable) {
            if (!AppUtils.isAtLeastO()) {
                if (!screenOff) {
                    pauseNotification();
                } else {
                    pollMode = 1;
                }
                stopPollingAndSave();
            } else {
                // The poll is not stopped here, so the service keeps posting a foreground
                // notification each tick from foregroundBuilder.
                notificationActive = false;
            }
        } else {
            pollMode = 0;
            resumeUpdates();
        }

        floatingController.setNetworkAvailable(networkAvailable);
    }

    /**
     * While active, notificationBuilder gets fresh text and icon. Otherwise, on O and later,
     * foregroundBuilder gets the empty icon. The result is then posted, or, when hidden or
     * inactive, the blank builder is posted on O and later and the foreground is dropped before O.
     */
    private void showNotification(SpeedSnapshot snapshot) {
        if (notificationActive) {
            updateNotificationContent(snapshot);
        } else {
            if (AppUtils.isAtLeastO()) {
                RemoteViews notificationViews = getNotificationViews();
                foregroundBuilder.setShowWhen(false);
                foregroundBuilder.setCustomContentView(notificationViews);
                foregroundBuilder.setSmallIcon(R.drawable.empty);
                notificationManager.getNotificationChannel("speed").setImportance(NotificationManager.IMPORTANCE_NONE);
            }
        }

        // The quick settings tile shows the total speed on every tick, whether or not the
        // notification is visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MyQSTileService.updateTile(service, snapshot.speed);
        }

        if (!hideNotification && notificationActive) {
            refreshNotification();
        } else {
            if (AppUtils.isAtLeastO()) {
                postNotification(foregroundBuilder);
            } else {
                stopForeground();
            }
        }
    }

    /**
     * Built once and reused, so each tick only sets it on the builder again.
     */
    private RemoteViews getNotificationViews() {
        if (notificationViews == null) {
            notificationViews = new RemoteViews(service.getPackageName(),
                    R.layout.layout_notification);
        }
        return notificationViews;
    }

    /**
     * Fills notificationBuilder from the snapshot and from the cached preferences; posting the
     * notification is left to showNotification.
     */
    private void updateNotificationContent(SpeedSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }

        String title = buildNotificationText(snapshot, titlePatterns).toString().trim();
        String info = buildNotificationText(snapshot, infoPatterns).toString().trim();

        long speed = snapshot.speed;
        long upSpeed = snapshot.uploadSpeed;
        long downSpeed = snapshot.downloadSpeed;

        if (!notificationActive) {
            return;
        }

        // updateCount runs 0, 1, 2 and so on, so the timestamp is reset on the 1st, 4th, 7th and
        // later updates, every third call.
        if (updateCount % 3 == 0) {
            notificationBuilder.setWhen(System.currentTimeMillis());
        }

        updateCount++;

        notificationBuilder.setShowWhen(false);

        if (AppUtils.isAtLeastO()) {
            notificationBuilder.setChannelId("speed");
        }

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(info);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // VISIBILITY_SECRET keeps the notification off the lock screen; PUBLIC shows it in
            // full there.
            if (hideOnLock) {
                notificationBuilder.setVisibility(Notification.VISIBILITY_SECRET);
            } else {
                notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
        }

        // Icon.createWithBitmap needs M, so earlier releases always use the resource icon that
        // SpeedIconMapper picks for the speed. On M the same fallback is used when
        // AppUtils.needsSmallIconFallback says so. Elsewhere a generated bitmap is used only when
        // the font or up/down option is on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notificationBuilder.setSmallIcon(getSmallIcon(speed));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                && AppUtils.needsSmallIconFallback()) {
            notificationBuilder.setSmallIcon(getSmallIcon(speed));
        } else {
            if (iconFont || iconUpDown) {
                notificationBuilder.setSmallIcon(Icon.createWithBitmap(
                        iconRenderer.generate(upSpeed, downSpeed, iconUpDown)));
            } else {
                notificationBuilder.setSmallIcon(getSmallIcon(speed));
            }
        }

        // These priorities affect placement before O; from O onward the channel's importance
        // applies instead.
        if (hideOnStatus) {
            notificationBuilder.setPriority(Notification.PRIORITY_MIN);
        } else {
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }
    }

    private long updateCount = 0;

    /**
     * Appends one item per pattern id, in array order, each item ending with two spaces that the
     * caller trims away. Ids it does not know add nothing. For example, {"speed", "updown"} gives
     * the speed label and value, then "↑" with the upload speed and "↓" with the download speed.
     */
    private StringBuilder buildNotificationText(SpeedSnapshot snapshot, String[] patterns) {
        StringBuilder builder = new StringBuilder();

        for (String pattern : patterns) {
            switch (pattern) {
                case "speed":
                    builder.append(getStringRes(R.string.speed));
                    builder.append(AppUtils.formatValue(AppUtils.toSpeedValue(snapshot.speed), true));
                    builder.append(AppUtils.speedUnit());
                    builder.append("  ");
                    break;

                case "month": {
                    builder.append(getStringRes(R.string.noti_info_month_data));
                    builder.append(" ");
                    // The shown month figure is the period's mobile bytes plus the offset stored
                    // for the current calendar month.
                    builder.append(AppUtils.formatTraffic(snapshot.monthMobile + monthUsage));
                    builder.append("  ");
                    break;
                }

                case "updown": {
                    builder.append("↑");
                    builder.append(AppUtils.formatValue(AppUtils.toSpeedValue(snapshot.uploadSpeed), true));
                    builder.append(AppUtils.speedUnit());
                    builder.append(" ");

                    builder.append("↓");
                    builder.append(AppUtils.formatValue(AppUtils.toSpeedValue(snapshot.downloadSpeed), true));
                    builder.append(AppUtils.speedUnit());
                    builder.append("  ");
                    break;
                }

                case "netname":
                    // Counts calls from both the title and the info text, so with "netname" in
                    // both lines the Wi‑Fi details are re-read on every fifth call, not every
                    // fifth tick.
                    wifiCounter += 1;
                    if (wifiConnected) {
                        if (wifiCounter % 5 == 0) {
                            updateWifiInfo();
                        }

                        builder.append(wifiSsid);
                        builder.append(" ");
                        builder.append(wifiSignal);
                        builder.append("%");
                        builder.append("  ");
                    } else {
                        // The operator name is shown only with exactly one active SIM. With none,
                        // two or more, or without phone-state permission, the item is empty.
                        int count = getSimCount();
                        if (count == 1) {
                            TelephonyManager manager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
                            builder.append(manager.getNetworkOperatorName());
                            builder.append("  ");
                        }
                    }
                    break;

                case "traffic": {
                    // Wi‑Fi traffic is the total minus mobile. The two come from separate counters
                    // and the mobile one can be larger, so the result is clamped at 0.
                    long wifi = snapshot.dayTotal - snapshot.dayMobile;
                    if (wifi < 0) {
                        wifi = 0;
                    }

                    builder.append(getStringRes(R.string.noti_today_mobile));
                    builder.append(" ");
                    builder.append(AppUtils.formatTraffic(snapshot.dayMobile));
                    builder.append(" ");
                    builder.append(getStringRes(R.string.noti_today_wifi));
                    builder.append(" ");
                    builder.append(AppUtils.formatTraffic(wifi));
                    builder.append("  ");
                    break;
                }

                case "traffic_data": {
                    builder.append(getStringRes(R.string.noti_today_mobile));
                    builder.append(" ");
                    builder.append(AppUtils.formatTraffic(snapshot.dayMobile));
                    builder.append("  ");
                    break;
                }

                case "traffic_wifi": {
                    long wifi = snapshot.dayTotal - snapshot.dayMobile;
                    if (wifi < 0) {
                        wifi = 0;
                    }
                    builder.append(getStringRes(R.string.noti_today_wifi));
                    builder.append(" ");
                    builder.append(AppUtils.formatTraffic(wifi));
                    builder.append("  ");
                    break;
                }

                // Shown only in system API mode, where it reports how many uids are handed to the
                // system queries; otherwise the item is empty.
                case "free": {
                    if (useSystemApi) {
                        int uidCount = excludedUids == null ? 0 : excludedUids.size();
                        builder.append("(");
                        builder.append(uidCount);
                        builder.append(getStringRes(R.string.excluded));
                        builder.append(")");
                        builder.append("  ");
                    }
                    break;
                }
            }
        }

        return builder;
    }

    private long wifiCounter = 0;
    private long simCheckCounter = 0;

    /**
     * simCount caches the result, -1 meaning not yet known, and it is re-read on every 20th call.
     * Below LOLLIPOP_MR1 it is always 0.
     */
    private int getSimCount() {
        simCheckCounter += 1;
        boolean refresh = simCheckCounter % 20 == 0;

        if (simCount == -1 || refresh) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager systemService = (SubscriptionManager) service.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                // Without READ_PHONE_STATE the method returns 0 without caching it, so the
                // permission is checked again on the next call.
                if (ActivityCompat.checkSelfPermission(service, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return 0;
                }
                simCount = systemService.getActiveSubscriptionInfoCount();
            } else {
                simCount = 0;
            }
        }

        return simCount;
    }

    private void pauseNotification() {
        notificationActive = false;
        stopForeground();
    }

    /**
     * Does nothing while hiding for no network applies and there is still no connection, so
     * screen-on and user-present events cannot undo that pause. Otherwise it reactivates the
     * notification and restarts the poll.
     */
    private void resumeUpdates() {
        if (hideWhenNotConnected && !isNetworkConnected()) {
            return;
        }
        notificationActive = true;
        restartPolling();
    }

    private int wifiSignal = 0;

    private int getSmallIcon(long value) {
        return SpeedIconMapper.getIcon((int) value);
    }

    /**
     * Any previous controller is destroyed first, so running onCreate again on the same core
     * leaves no second overlay. A new chart and layout are attached, and the window is shown only
     * if the preference enables it.
     */
    private void initFloating() {
        if (floatingController != null) {
            floatingController.destroy();
        }

        speedChart = new SpeedChart(service);
        FloatingSpeedLayout floatingSpeedLayout = new FloatingSpeedLayout(service);

        floatingController = new FloatingController(service, speedChart);
        floatingController.attachLayout(floatingSpeedLayout);

        if (floatingEnabled) {
            enableFloating();
        }
    }

    private String wifiSsid = "";
    private boolean wifiConnected;
    private boolean floatingEnabled = false;

    /**
     * Runs when the core is created and on every fifth "netname" call. If the supplicant has not
     * reached COMPLETED, the previous SSID and signal are kept.
     */
    private void updateWifiInfo() {
        WifiManager wifiManager = (WifiManager)
                service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            wifiSsid = connectionInfo.getSSID();
            int rssi = connectionInfo.getRssi();
            // calculateSignalLevel with 100 levels returns 0 to 99, and dividing by 100 then
            // multiplying by 100 keeps that value, so a level of 73 is shown as 73%.
            wifiSignal = (int) (((double) WifiManager.calculateSignalLevel(rssi, 100)) / 100 * 100);
        }
    }

    /**
     * Set by the first startPolling only and never reset, so elapsed chart times keep growing
     * across poll restarts and screen-off gaps.
     */
    private long startTime = -1;
    private int monthStartDay = 1;

    // Poll ever 1 seconds
    private void startPolling() {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }

        // Ticks come from an io-thread interval and their counter is ignored. onBackpressureDrop
        // discards ticks that arrive while a later stage is still busy, such as a slow blocking
        // system query, instead of queuing them. Callers must dispose any earlier subscription
        // first, as restartPolling does, because this simply overwrites pollSubscription.
        pollSubscription = Flowable.interval(1,
                TimeUnit.SECONDS, Schedulers.io())
                .onBackpressureDrop()
                .map(c -> collectTraffic(c))
                .onErrorResumeNext(ServiceCore::unusedErrorHook)
                .observeOn(AndroidSchedulers.mainThread())
                .map(v -> publishSpeed(v))
                .observeOn(Schedulers.io())
                .map(v -> loadSystemStats(v))
                .subscribeWith(new DisposableSubscriber() {
                    @Override
                    public void onNext(Object s) {
                        logNext((SpeedSnapshot) s);
                    }

                    void logNext(SpeedSnapshot speedSnapshot) {
                        Log.d("ServiceCore", "onNext");
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failing tick ends the stream, so the error is reported, this
                        // subscriber is disposed and a new pipeline starts in its place.
                        Crashlytics.logException(t);
                        dispose();
                        com.a.a.e.a(t, "错误");
                        restartPolling();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private int simCount = -1;

    /**
     * Builds one tick's snapshot: it reads cumulative byte counters, turns them into one-second
     * deltas, records them into the hourly row, merges the stored sums, and sends the up and down
     * speeds to the floating window and the bound clients.
     */
    private SpeedSnapshot collectTraffic(Long interval) {
        long rx, tx, totalTx, totalRx;

        // From P onward the platform TrafficStats counters are read; earlier releases use
        // CustomTrafficStats for the same four values.
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.P)) {
            rx = TrafficStats.getMobileRxBytes();
            tx = TrafficStats.getMobileTxBytes();
            totalRx = TrafficStats.getTotalRxBytes();
            totalTx = TrafficStats.getTotalTxBytes();
        } else {
            rx = CustomTrafficStats.getMobileRx();
            tx = CustomTrafficStats.getMobileTx();
            totalRx = CustomTrafficStats.getTotalRx();
            totalTx = CustomTrafficStats.getTotalTx();
        }

        long total = totalTx + totalRx;
        long mobile = rx + tx;

        long diff;

        // A delta needs a baseline above 0 and a counter that has not gone down. For example,
        // 5,000,000 then 5,250,000 bytes gives 250,000 bytes in this one-second tick. A counter
        // reset gives 0, and so does a jump above LIMIT.
        if (lastTotalBytes > 0 && total >= lastTotalBytes) {

            diff = total - lastTotalBytes;

            if (diff > LIMIT) {
                diff = 0;
            }
        } else {
            diff = 0;
        }

        // Upload and download deltas use the same baseline guard but no LIMIT cap, so they can
        // exceed the capped total speed.
        long txDiff = lastTxBytes > 0 && totalTx >= lastTxBytes ? totalTx - lastTxBytes : 0;
        long rxDiff = lastRxBytes > 0 && totalRx >= lastRxBytes ? totalRx - lastRxBytes : 0;

        long mobileDiff;
        if (lastMobileBytes > 0 && mobile >= lastMobileBytes) {

            mobileDiff = mobile - lastMobileBytes;

            if (mobileDiff > LIMIT) {
                mobileDiff = 0;
            }
        } else {
            mobileDiff = 0;
        }

        // The mobile counter should never exceed the total. The first time it does, the device
        // model is reported once.
        if (diff < mobileDiff && !errorReported) {
            // 记录有问题的机型
            CustomEvent customEvent = new CustomEvent("speed error");
            customEvent.putCustomAttribute("Model", Build.MODEL);
            Answers.getInstance().logCustom(customEvent);
            errorReported = true;
        }

        // Recorded before the baselines move on, so each counter difference is counted exactly
        // once, even on ticks whose shown speed is zeroed below.
        recordTraffic(diff, mobileDiff);

        lastTotalBytes = total;
        lastTxBytes = totalTx;
        lastRxBytes = totalRx;
        lastMobileBytes = mobile;

        // Run before the snapshot is built, so the cached sums already match the current hour.
        refreshMonthly();

        // Set at screen off. The first tick afterwards still records its bytes, but it reports
        // zero speed, because that delta spans the whole time the screen was off.
        if (resetBaseline) {
            // Reset baseline stats
            resetBaseline = false;
            txDiff = 0;
            diff = 0;
            rxDiff = 0;
        }

        SpeedSnapshot snapshot = new SpeedSnapshot();

        // Only an active notification gets the local totals and the speeds; otherwise these stay
        // 0.
        if (notificationActive) {
            snapshot.dayMobile = dayMobile;
            snapshot.dayTotal = dayTotal;
            snapshot.monthMobile = monthMobile;
            snapshot.monthTotal = monthTotal;

            // The cached sums leave out the row being filled, so its live counts are added here:
            // rxBytes to the mobile figures and txBytes to the totals.
            if (currentRecord != null) {
                snapshot.dayMobile += currentRecord.getRxBytes();
                snapshot.dayTotal += currentRecord.getTxBytes();
                snapshot.monthMobile += currentRecord.getRxBytes();
                snapshot.monthTotal += currentRecord.getTxBytes();
            }

            snapshot.speed = diff;
            snapshot.uploadSpeed = txDiff;
            snapshot.downloadSpeed = rxDiff;
        }

        // In system API mode the day figures and the month mobile figure come from the last system
        // query and replace the local ones. Until the first query finishes, a pair constructed
        // from zeros is read instead.
        if (useSystemApi) {
            DataQuery.TrafficPair dp = systemDayStats;
            if (dp == null) {
                dp = new DataQuery.TrafficPair(0L, 0L);
            }
            snapshot.dayMobile = dp.mobileRx + dp.mobileTx;
            snapshot.dayTotal = snapshot.dayMobile + dp.wifiTx + dp.wifiRx;

            DataQuery.TrafficPair mp = systemMonthStats;
            if (mp == null) {
                mp = new DataQuery.TrafficPair(0L, 0L);
            }
            snapshot.monthMobile = mp.mobileRx + mp.mobileTx;
        }

        // Runs on the io thread, so the view update is posted to the main handler.
        if (this.floatingEnabled) {
            postFloatingUpdate(snapshot.uploadSpeed, snapshot.downloadSpeed);
        }

        // One shared Bundle is overwritten for each client and sent as message what 3, carrying
        // "up" and "down" in bytes for this tick. Removing during the loop is allowed because the
        // list is copy-on-write and the loop runs over a snapshot.
        for (Messenger messenger : clients) {
            if (messageBundle == null) {
                messageBundle = new Bundle();
            }

            messageBundle.putLong("up", snapshot.uploadSpeed);
            messageBundle.putLong("down", snapshot.downloadSpeed);

            try {
                messenger.send(Message.obtain(null, 3, messageBundle));
            } catch (RemoteException ex) {
                // The client is dead. Remove it from the list
                // and stop iterating for this tick.
                clients.remove(messenger);
                break;
            }
        }

        return snapshot;
    }

    /**
     * Main-thread stage: the notification, the tile and the chart are updated from the same
     * snapshot that collectTraffic produced.
     */
    private SpeedSnapshot publishSpeed(SpeedSnapshot speedSnapshot) {
        showNotification(speedSnapshot);
        updateSpeedChart(speedSnapshot.uploadSpeed, speedSnapshot.downloadSpeed);

        return speedSnapshot;
    }

    /**
     * Runs the system query only in system API mode, only when sampleCount is 1 and only with
     * usage-stats permission. That is the first tick, every tick that saved the hour row, and the
     * tick after a uid toggle. blockingFirst waits for the day and month results on this io
     * thread. A failure is logged and the previous results are kept.
     */
    private SpeedSnapshot loadSystemStats(SpeedSnapshot speedSnapshot) {
        List<DataQuery.TrafficPair> zip = null;

        if (useSystemApi && sampleCount == 1) {
            long start = System.currentTimeMillis();
            if (AppUtils.hasStatsPermission(service)) {
                long today = AppUtils.getCurrentDate();
                Pair<Long, Long> monthRange = getMonthRange(this.monthStartDay);
                Observable<DataQuery.TrafficPair> monthObservable;

                // The month query runs only when "month" appears in the title or info patterns.
                // Otherwise a pair built from the range bounds is emitted without any query.
                if (this.monthItemsPresent()) {
                    // Requires to query month stats.
                    monthObservable = monthDataFree
                            ? dataQuery.query(monthRange.first, monthRange.second, true, excludedUids).toObservable()
                            : dataQuery.query(monthRange.first, monthRange.second, true, null).toObservable();
                } else {
                    monthObservable = Observable.just(new DataQuery.TrafficPair(monthRange.first, monthRange.second));
                }

                try {
                    // Excluded uids are passed only when the day "free" option is on; null is
                    // passed otherwise. The month query follows the same rule with the month
                    // option.
                    Set<Integer> uids = dayDataFree ? excludedUids : null;
                    zip = Observable.zip(
                            dataQuery.query(today, System.currentTimeMillis(), false, uids).toObservable(),
                            monthObservable,
                            (day, month) -> pairList(day, month)
                    ).blockingFirst();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    Log.e("ServiceCore", "startPolling: ", e);
                }

                Log.d("ServiceCore", "读取系统总流量耗时：" + (System.currentTimeMillis() - start));
            }
        }

        // Index 0 is the day result and index 1 the month result, in the order pairList builds
        // them.
        if (zip != null && zip.size() > 0) {
            systemDayStats = zip.get(0);
            systemMonthStats = zip.get(1);
        }

        return speedSnapshot;
    }

    /**
     * Day first, month second, as loadSystemStats expects when it reads the list by index.
     */
    private static List<DataQuery.TrafficPair> pairList(DataQuery.TrafficPair a, DataQuery.TrafficPair b) {
        List<DataQuery.TrafficPair> l = new ArrayList<>(2);
        l.add(a);
        l.add(b);
        return l;
    }

    /**
     * Adds one upload and one download point, both stamped with the milliseconds elapsed since
     * polling first started.
     */
    private void updateSpeedChart(long up, long down) {
        long timeCount = System.currentTimeMillis() - startTime;
        Log.d("ServiceCore", "Speed time count: " + timeCount);

        ScaledEntry upEntry = new ScaledEntry(timeCount, up);
        upEntry.setY(timeCount);
        upEntry.setX(up);

        ScaledEntry downEntry = new ScaledEntry(timeCount, up);
        downEntry.setY(timeCount);
        downEntry.setX(down);

        speedChart.addEntry(upEntry, true);
        speedChart.addEntry(downEntry, false);
    }

    /**
     * cacheKey is the sum of the current date value and the hour, and it decides when the cached
     * sums are rebuilt. The four sums hold stored rows without the live row.
     */
    private long cacheKey = -1;
    private long dayTotal = 0;
    private long dayMobile = 0;
    private long monthTotal = 0;
    private long monthMobile = 0;

    /**
     * Rebuilds the sums at most once per hour, or when cacheKey has been reset to -1. It runs
     * under the same lock as recordTraffic and saveRecord, so it never reads the rows halfway
     * through a save.
     */
    private synchronized void refreshMonthly() {
        long date = AppUtils.getCurrentDate();
        int hour = currentHour();

        // The month offset is re-read together with the sums, so a new month's offset shows up
        // within one hour.
        if (cacheKey != hour + date) {
            cacheKey = hour + date;

            refreshMonthOffset();

            List<DailyUsage2> list = com.raizlabs.android.dbflow.structure.b.b.a(DailyUsage2.CONTENT_URI,
                    DailyUsage2.class,
                    com.raizlabs.android.dbflow.e.b.e.a(DailyUsage2_Table.date.a(date))
                            .b(DailyUsage2_Table.hour.c(hour)),
                    null);

            dayMobile = 0;
            dayTotal = 0;

            for (DailyUsage2 r : list) {
                dayMobile += r.getRxBytes();
                dayTotal += r.getTxBytes();
            }

            // Calculate month traffic
            Pair<Long, Long> monthRange = getMonthRange(this.monthStartDay);

            list = com.raizlabs.android.dbflow.structure.b.b.a(DailyUsage2.CONTENT_URI,
                    DailyUsage2.class,
                    com.raizlabs.android.dbflow.e.b.e.a(DailyUsage2_Table.date.b(monthRange.first)),
                    null);

            monthMobile = 0;
            monthTotal = 0;

            // The month sums run from the start of the period given by getMonthRange, using the
            // configured start day.
            for (DailyUsage2 r : list) {
                // The current date-and-hour row is skipped, because collectTraffic adds
                // currentRecord's live counts on top and would otherwise count them twice.
                if (r.getDate() == date && r.getUid() == hour) {
                    continue;
                }
                monthMobile += r.getRxBytes();
                monthTotal += r.getTxBytes();
            }
        }
    }

    // Calculate monthly offset frequently
    private void refreshMonthOffset() {
        // The offset is keyed by calendar year and zero-based Calendar.MONTH, where 0 is January,
        // and not by the start-day period used for the totals.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        monthUsage = PrefUtils.getMonthOffset(service, year, month);
    }

    /**
     * Bytes added to the shown month figure, taken from preferences for the current calendar
     * month.
     */
    private long monthUsage = 0;

    /**
     * True when "month" appears in either pattern array; a null array counts as absent.
     */
    private boolean monthItemsPresent() {
        if (infoPatterns != null) {
            for (int i = 0; i < infoPatterns.length; i++) {
                if ("month".equals(infoPatterns[i])) {
                    return true;
                }
            }
        }

        if (titlePatterns != null) {
            for (int i = 0; i < titlePatterns.length; i++) {
                if ("month".equals(titlePatterns[i])) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Returns the start of the current usage period in local time, and the current time as its
     * end.
     */
    public static Pair<Long, Long> getMonthRange(int monthStartDay) {
        Calendar calendar = GregorianCalendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        int currentDay = calendar.get(Calendar.DATE);

        // A start day after today means the period began last month. With a start day of 15 and
        // today the 10th, the previous month is used; in January that becomes December of the year
        // before.
        if (monthStartDay > currentDay) {
            month -= 1;
        }

        if (month < 0) {
            month = 11;
            year -= 1;
        }

        // Clearing zeroes the time fields, so the start falls at midnight of the start day.
        calendar.clear();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // A start day beyond the month's length becomes its last day, so 31 in April is 30 April.
        calendar.set(Calendar.DATE, Math.min(monthStartDay, calendar.getActualMaximum(Calendar.DATE)));

        long start, end = System.currentTimeMillis();

        start = calendar.getTimeInMillis();

        return new Pair<>(start, end);
    }

    /**
     * Posted to the main looper because floatingController works with views and this is called
     * from the poll thread.
     */
    private void postFloatingUpdate(long upSpeed, long speed) {
        mainHandler.post(() -> ServiceCore.this.updateFloating(upSpeed, speed));
    }

    private void updateFloating(long upSpeed, long speed) {
        floatingController.updateSpeed(upSpeed, speed);
    }

    /**
     * No active network, or one that is not connected, counts as disconnected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager)
                service.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        return info != null && info.isConnected();
    }

    /**
     * Used when the preference enables the window. On M and later, without overlay permission,
     * CurrentUsageActivity is opened instead. If showing the overlay throws, a toast is posted to
     * the main handler, because the caller's thread may not be the main one.
     */
    private void enableFloating() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(service)) {
            CurrentUsageActivity.start(service);
        } else {
            try {
                floatingController.showOverlay();
            } catch (Exception ex) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(service, R.string.float_window_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Used for notification taps and for the show action. It has the same permission check and
     * toast as enableFloating, but it calls show and also logs the failure.
     */
    private void showFloating() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(service)) {
            CurrentUsageActivity.start(service);
        } else {
            try {
                floatingController.show();
            } catch (Exception ex) {
                com.a.a.e.a(ex, "Show float error");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(service, R.string.float_window_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Unlocking resumes updates unless the notification is paused for lack of a network.
     */
    private void onUserPresent() {
        com.a.a.e.a("userPresent");
        resumeUpdates();
    }

    private boolean screenOff = false;

    /**
     * Polling stops and the hour row is saved while the screen is off. The zero point added to
     * both series marks the gap in the chart.
     */
    private void onScreenOff() {
        com.a.a.e.a("screenOff");
        screenOff = true;

        stopPollingAndSave();
        // The baselines still hold the last counts before screen off, so the next tick's delta
        // would cover the whole gap; this flag zeroes the speeds shown on that tick.
        resetBaseline = true;

        long timeCount = System.currentTimeMillis() - startTime;
        ScaledEntry entry = new ScaledEntry(timeCount, 0);
        entry.setY(timeCount);
        entry.setX(0);
        speedChart.addEntry(entry, false);
        speedChart.addEntry(entry, true);
    }

    /**
     * The only path that disposes the running poll before starting another, which keeps exactly
     * one pipeline ticking.
     */
    private void restartPolling() {
        if (pollSubscription != null) {
            pollSubscription.dispose();
        }
        startPolling();
    }

    /**
     * Saves only when a poll had been started. It holds this object's lock so that it cannot
     * interleave with recordTraffic on the poll thread. A failed save is reported rather than
     * thrown.
     */
    private void stopPollingAndSave() {
        if (pollSubscription != null) {
            pollSubscription.dispose();

            // A tick already running on the io thread may still be inside recordTraffic; waiting
            // for the lock lets it finish before the row is saved.
            synchronized (this) {
                if (currentRecord != null) {
                    try {
                        saveRecord();
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }
                }
            }
        }
    }

    private int pollMode = 0;

    /**
     * Clears the screen-off flag and restarts polling. resumeUpdates then restarts it once more if
     * updates are allowed. The zero point marks the end of the gap in the chart.
     */
    private void onScreenOn() {
        com.a.a.e.a("screenOn");
        screenOff = false;

        restartPolling();
        resumeUpdates();

        long timeCount = System.currentTimeMillis() - startTime;
        ScaledEntry entry = new ScaledEntry(timeCount, 0);
        entry.setY(timeCount);
        entry.setX(0);
        speedChart.addEntry(entry, false);
        speedChart.addEntry(entry, true);
    }

    /**
     * Called by InnerService with itself. Up to M, the same notification is posted under id 1 from
     * both the host and the helper, and then the helper is stopped. From N up to O, the host
     * simply leaves the foreground and removes the notification. From O onward nothing happens
     * here. Both acting branches mark the service as out of the foreground.
     */
    private void stopForegroundService(Service service) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Show notification before stop foreground service
            Notification notification = notificationBuilder.build();
            this.service.startForeground(1, notification);
            if (service != null) {
                service.startForeground(1, notification);
                service.stopSelf();
                com.a.a.e.a("停止前台运行");

                notInForeground = true;
            }
        } else {
            if (!AppUtils.isAtLeastO()) {
                this.service.stopForeground(true);
                notInForeground = true;
            }
        }
    }

    /**
     * Helper service started only through stopForeground before O. When a core exists, it hands
     * itself to stopForegroundService; onBind returns null, so it cannot be bound.
     */
    public static class InnerService extends Service {

        public InnerService() {
        }

        public static void startInnerService(Context context) {
            sendIntent(context, new Intent(context, InnerService.class));
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * With no core alive there is nothing to stop, and the start is passed on unchanged.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (ServiceCore.getInstance() != null) {
                ServiceCore.getInstance().stopForegroundService(this);
            }

            return super.onStartCommand(intent, flags, startId);
        }
    }


    /**
     * Posts the built notification under id 1. From O onward it always goes through
     * startForeground, which keeps the service in the foreground. Before O, startForeground is
     * used once and notify after that.
     */
    private void postNotification(Notification.Builder builder) {
        try {
            Notification notification = builder.build();

            // Once the notification is shown, any keep-alive job scheduled while it was hidden is
            // cancelled.
            if (AppUtils.isAtLeastO()) {
                service.startForeground(1, notification);
            } else {
                if (notInForeground) {
                    service.startForeground(1, notification);
                } else {
                    notificationManager.notify(1, notification);
                }
            }

            // Reached only when posting succeeded; if build or startForeground throws, the state
            // is left unchanged and the error is only printed.
            notInForeground = false;
            cancelJobs(service);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshNotification() {
        postNotification(notificationBuilder);
    }

    /**
     * From O onward the foreground and the notification are dropped at once. Before O this happens
     * only while in the foreground: InnerService is started, which ends up in
     * stopForegroundService, and the MyJobService job is scheduled.
     */
    private void stopForeground() {
        com.a.a.e.a("stopForeground");
        if (AppUtils.isAtLeastO()) {
            service.stopForeground(true);
        } else {
            if (!notInForeground) {
                InnerService.startInnerService(service);
                scheduleJob(service);
            }
        }
    }

    /**
     * Cached after the first lookup succeeds. While lookups fail it stays null and is looked up
     * again on each call.
     */
    private Method wifiApMethod;

    /**
     * The WifiManager method isWifiApEnabled is not called directly but looked up by name and
     * invoked through reflection. Any failure, whether a missing method, denied access or a null
     * result, is logged and answered with false.
     */
    public boolean isWifiApOn() {
        WifiManager wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        try {
            if (wifiApMethod == null) {
                wifiApMethod = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
                wifiApMethod.setAccessible(true);
            }

            return (Boolean) wifiApMethod.invoke(wifiManager);
        } catch (Throwable ignored) {
            com.a.a.e.a("isApOn", ignored);
        }

        return false;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 服务基本的方法
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Handler of incoming messages from clients.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 passes a preference key inside a Bundle, 1 registers the replyTo
            // messenger for speed updates, 2 unregisters it, and 3 toggles a uid's exclusion. The
            // handler uses the looper of the thread that constructs the core.
            switch (msg.what) {
                case 0:
                    Bundle data = (Bundle) msg.obj;
                    onPreferenceChanged(data.getString("key"));
                    break;
                case 1:
                    clients.add(msg.replyTo);
                    break;
                case 2:
                    clients.remove(msg.replyTo);
                    break;

                case 3: {
                    Bundle bundle = (Bundle) msg.obj;
                    int uid = bundle.getInt("uid", Integer.MIN_VALUE);
                    setUidIgnored(uid, bundle.getBoolean("ignore"));
                    break;
                }

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Target we publish for clients to send messages to IncomingHandler.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());

    boolean resetBaseline = false;

    /**
     * Created on the first send and reused for every client and every tick, so its values are
     * always the latest tick's.
     */
    private Bundle messageBundle;

    // Registered on the main thread and read by each tick on the poll thread.
    CopyOnWriteArrayList<Messenger> clients = new CopyOnWriteArrayList<>(); // Keeps track of all current registered clients.

    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    public IBinder bind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * The overlay is removed before polling stops, and the partly filled hour row is saved last.
     */
    public void onDestroy() {
        floatingController.destroy();
        stopPollingAndSave();
        com.a.a.e.a("Service destroy");
    }

    private static Publisher<SpeedSnapshot> unusedErrorHook(Throwable ex) {
        return null;
    }

    /**
     * One tick's values. Speeds are bytes in the last one-second tick, and day and month figures
     * are bytes. Fields default to 0, which is what the first notification shows.
     */
    public static class SpeedSnapshot {
        long speed = 0;
        long uploadSpeed = 0;
        long downloadSpeed = 0;

        long dayMobile = 0;
        long dayTotal = 0;
        long monthTotal = 0;
        long monthMobile = 0;
    }
}
