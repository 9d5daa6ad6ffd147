/*
 * Static accessors over the default shared preferences, each reading one key with a fixed
 * fallback. Pattern keys hold comma-joined tokens: a missing key yields the default pattern, while
 * a stored empty string yields no tokens. The service-disabled flag is the only value this class
 * writes.
 */
package me.galnetra.android.powerstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;

/**
 * The app's settings, all in the default shared preferences. Notification patterns are stored as
 * the tokens joined by commas.
 */
public final class PrefUtils {

    /**
     * Public so the notification editor writes the same keys that getTitlePatterns and
     * getInfoPatterns read.
     */
    public static final String KEY_NOTI_TITLE_PATTERN = "KEY_NOTI_TITLE_PATTERN";
    public static final String KEY_NOTI_INFO_PATTERN = "KEY_NOTI_INFO_PATTERN";
    private static final String DEFAULT_TITLE_PATTERN = "speed";
    private static final String DEFAULT_INFO_PATTERN = "traffic,month";

    private static final String KEY_SERVICE_DISABLED = "KEY_SERVICE_DISABLED";

    private PrefUtils() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String[] getTitlePatterns(Context context) {
        return getPatterns(context, KEY_NOTI_TITLE_PATTERN, DEFAULT_TITLE_PATTERN);
    }

    public static String[] getInfoPatterns(Context context) {
        return getPatterns(context, KEY_NOTI_INFO_PATTERN, DEFAULT_INFO_PATTERN);
    }

    private static String[] getPatterns(Context context, String key, String defaultValue) {
        String value = getPrefs(context).getString(key, defaultValue);
        // Example: the default "traffic,month" splits to [traffic, month]; the empty check matters
        // because "".split(",") would give one empty token instead of none.
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }

    public static boolean isHideOnStatus(Context context) {
        return getBooleanPref(context, R.string.pref_hide_on_status_key, false);
    }

    public static boolean isUseSystemApi(Context context) {
        return getBooleanPref(context, R.string.pref_use_system_api_key, false);
    }

    /**
     * Resolves the resource id to its key string, so it reads the same entry as the String
     * overload.
     */
    public static boolean getBooleanPref(Context context, int keyRes, boolean defaultValue) {
        return getBooleanPref(context, context.getString(keyRes), defaultValue);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static String getStringPref(Context context, int keyRes, String defaultValue) {
        return getPrefs(context).getString(context.getString(keyRes), defaultValue);
    }

    public static boolean isServiceDisabled(Context context) {
        return getPrefs(context).getBoolean(KEY_SERVICE_DISABLED, false);
    }

    public static void setServiceDisabled(Context context, boolean disabled) {
        // apply writes to disk asynchronously, but later reads in this process see the new value
        // at once from the in-memory preferences.
        getPrefs(context).edit().putBoolean(KEY_SERVICE_DISABLED, disabled).apply();
    }

    public static int getFloatingBgColor(Context context) {
        // Default is black with alpha 160 of 255, a translucent background.
        return getPrefs(context).getInt("KEY_FLOATING_BG_COLOR", Color.argb(160, 0, 0, 0));
    }

    public static int getFloatingTextColor(Context context) {
        return getPrefs(context).getInt("KEY_FLOATING_TEXT_COLOR", Color.WHITE);
    }

    public static int getFloatingRadius(Context context) {
        return getPrefs(context).getInt("KEY_FLOATING_BG_RADIUS", 4);
    }

    public static float getFloatingScale(Context context) {
        return getPrefs(context).getFloat("KEY_FLOATING_SCALE", 1f);
    }

    /**
     * A Gravity value for the floating window's text.
     */
    public static int getFloatingAlignment(Context context) {
        return getPrefs(context).getInt("KEY_FLOATING_TEXT_ALIGNMENT", Gravity.END);
    }

    /**
     * Bytes the user adds to the counted month; month is zero-based as in Calendar.
     */
    public static long getMonthOffset(Context context, int year, int month) {
        // One key per year and month: year Y with March (month 2) reads KEY_MONTH_DATA_OFFSET_Y_2,
        // and a month never set counts as 0.
        return getPrefs(context).getLong("KEY_MONTH_DATA_OFFSET_" + year + "_" + month, 0);
    }

    public static int getMonthStartDay(Context context) {
        return getPrefs(context).getInt("KEY_MONTH_START_DAY", 1);
    }
}
