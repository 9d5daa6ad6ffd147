package me.galnetra.android.powerstatus;

import android.app.AppOpsManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.Locale;

public final class AppUtils {

    /**
     * 0 when the largest traffic unit is GB, 1 when it is MB (ServiceCore sets it from the
     * preference).
     */
    public static int maxUnitGb = 0;

    /**
     * 0 when speeds are shown in bytes, 1 when in bits.
     */
    public static int speedUnitByte = 0;

    private static String speedUnit = "K/s";

    private AppUtils() {
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    /**
     * MIUI on Android 6 shows bitmap small icons blank, so it gets the resource icons.
     */
    public static boolean needsSmallIconFallback() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The notification listener when the user gave this app notification access, else the plain
     * service.
     */
    public static Class<? extends Service> getServiceClass(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (listeners != null && listeners.contains(context.getPackageName() + "/")) {
            return NotificationListener.class;
        }
        return SpeedService.class;
    }

    public static boolean hasStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Today at local midnight, in milliseconds.
     */
    public static long getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Bytes per second in the chosen unit, scaled to K, M or G; speedUnit() then names that unit.
     */
    public static synchronized double toSpeedValue(long bytesPerSecond) {
        boolean bits = speedUnitByte == 1;
        double value = bits ? bytesPerSecond * 8.0 : bytesPerSecond;
        double base = bits ? 1000 : 1024;
        String[] prefixes = {"K", "M", "G"};
        int i = 0;
        value /= base;
        while (value >= base && i < prefixes.length - 1) {
            value /= base;
            i++;
        }
        speedUnit = prefixes[i] + (bits ? "b/s" : "/s");
        return value;
    }

    public static synchronized String speedUnit() {
        return speedUnit;
    }

    /**
     * A speed as its value and unit, read together so no other thread changes the unit between them.
     */
    public static synchronized String speedText(long bytesPerSecond) {
        return formatValue(toSpeedValue(bytesPerSecond), true) + speedUnit;
    }

    /**
     * Two decimals below 10, one below 100, none above; compact drops a trailing ".0".
     */
    public static String formatValue(double value, boolean compact) {
        String text = String.format(Locale.US, value < 10 ? "%.2f" : value < 100 ? "%.1f" : "%.0f", value);
        if (compact && text.contains(".")) {
            text = text.replaceAll("\\.?0+$", "");
        }
        return text;
    }

    /**
     * Bytes with the largest unit that keeps the value at or above 1, up to GB (or MB).
     */
    public static String formatTraffic(long bytes) {
        String[] units = maxUnitGb == 0 ? new String[]{"B", "KB", "MB", "GB"} : new String[]{"B", "KB", "MB"};
        double value = bytes;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return formatValue(value, true) + units[i];
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
