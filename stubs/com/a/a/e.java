// Stand-in for the app's logger: writes to android.util.Log unless its level is NONE.
package com.a.a;

import android.util.Log;

public final class e {
    private static final String TAG = "PowerStatus";
    private static final Settings SETTINGS = new Settings();

    private e() {
    }

    public static Settings a() {
        return SETTINGS;
    }

    public static void a(Object message) {
        if (SETTINGS.level != d.NONE) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void a(String message, Object... args) {
        a(null, message, args);
    }

    public static void a(Throwable throwable, String message, Object... args) {
        if (SETTINGS.level != d.NONE) {
            Log.e(TAG, args.length == 0 ? message : String.format(message, args), throwable);
        }
    }

    public static final class Settings {
        private d level = d.FULL;

        public Settings a(d level) {
            this.level = level;
            return this;
        }
    }
}
