package me.galnetra.android.powerstatus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.format.DateUtils;

import java.util.Arrays;

/**
 * Hosts ServiceCore when the user gave the app notification access, which also lets it snooze the
 * system's notice that the app runs in the background.
 */
public class NotificationListener extends NotificationListenerService {

    private static final long SNOOZE_MILLIS = DateUtils.DAY_IN_MILLIS;

    private ServiceCore core;

    @Override
    public void onCreate() {
        super.onCreate();
        core = ServiceHost.create(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return core.handleStartCommand(intent, flags, startId);
    }

    /**
     * The system binds as a listener; the app's screens bind for the core's Messenger.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return core.bind(intent);
    }

    @Override
    public void onDestroy() {
        ServiceHost.destroy(this, core);
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        refreshActiveNotifications(!core.isHideInBackground());
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (core.isHideInBackground() && isBackgroundNotice(sbn)) {
            snoozeNotification(sbn.getKey(), SNOOZE_MILLIS);
        }
    }

    /**
     * With show false the background notices already posted are snoozed; with true they are left
     * to come back.
     */
    public void refreshActiveNotifications(boolean show) {
        if (show) {
            return;
        }
        StatusBarNotification[] active = getActiveNotifications();
        if (active == null) {
            return;
        }
        for (StatusBarNotification sbn : active) {
            if (isBackgroundNotice(sbn)) {
                snoozeNotification(sbn.getKey(), SNOOZE_MILLIS);
            }
        }
    }

    /**
     * The system's "running in the background" notice names the apps in its extras.
     */
    private boolean isBackgroundNotice(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        String[] apps = extras == null ? null : extras.getStringArray("android.foregroundApps");
        return "android".equals(sbn.getPackageName()) && apps != null
                && Arrays.asList(apps).contains(getPackageName());
    }

    public void stopListening() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestUnbind();
        }
        stopSelf();
    }
}
