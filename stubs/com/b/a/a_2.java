// Stand-in for the leak watcher (LeakCanary): tells its analyzer process apart; installing it watches nothing here.
package com.b.a;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public final class a_2 {
    private a_2() {
    }

    /** True in the watcher's own analyzer process, named "<package>:leakcanary". */
    public static boolean a(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.processName.endsWith(":leakcanary");
            }
        }
        return false;
    }

    public static void a(Application application) {
    }
}
