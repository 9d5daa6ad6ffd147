// Stand-in for androidx.work's WorkManager: the app only sets it up, and a second set-up of one application throws.
package androidx.work;

import android.content.Context;

public final class WorkManager {
    private static Context initializedFor;

    private WorkManager() {
    }

    public static synchronized void initialize(Context context, Configuration configuration) {
        if (initializedFor == context) {
            throw new IllegalStateException("WorkManager is already initialized");
        }
        initializedFor = context;
    }
}
