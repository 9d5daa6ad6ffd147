// Stand-in for LeakCanary, the leak watcher: tells its analyzer process apart; installing it watches nothing here.
package com.squareup.leakcanary;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public final class LeakCanary {
    private LeakCanary() {
    }

    /** True in the watcher's own analyzer process, named "<package>:leakcanary". */
    public static boolean isInAnalyzerProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.processName.endsWith(":leakcanary");
            }
        }
        return false;
    }

    public static void install(Application application) {
    }
}
