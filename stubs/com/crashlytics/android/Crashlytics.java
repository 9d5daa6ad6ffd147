// Stand-in for the Crashlytics crash-report service: reports go to android.util.Log, nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics implements io.fabric.sdk.android.Kit {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
