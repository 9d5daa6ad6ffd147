/*
 * Runs setup in every process of the app. WorkManager is set to log only warnings and above, and
 * DBFlow is set to open databases lazily. Crashlytics is started through Fabric, and AppManager is
 * told whether the process name contains "remote". LeakCanary's analyzer process returns at that
 * point. Any other process installs LeakCanary and a crash handler that chains to the previous
 * default handler. Only non-remote processes also set up Firebase and Remote Config, with defaults
 * loaded from XML; AboutActivity reads its feedback_email value from there.
 */
package me.galnetra.android.powerstatus;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

public class App extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        // initialize throws if WorkManager was already set up in this process.
        WorkManager.initialize(this, new Configuration.Builder()
                .setMinimumLoggingLevel(Log.WARN)
                .build());


        com.a.a.e.a().a(com.a.a.d.NONE);
        // With openDatabasesOnInit(false), a database is opened on first use rather than during
        // startup.
        FlowManager.init(new FlowConfig.Builder(this)
                .openDatabasesOnInit(false)
                .build());

        Fabric.with(this, new Crashlytics());

        // Check whether this process is a service process which do not need to initialize some modules
        boolean isRemoteService = getCurrentProcessName().contains("remote");

        AppManager.init(this, isRemoteService);

        com.a.a.e.a("Remote process: " + isRemoteService);

        // Returning here means the analyzer process skips LeakCanary install, the crash handler
        // and Firebase.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }

        LeakCanary.install(this);

        // The CrashReporter is built before it is registered, so its constructor captures the
        // previous default handler rather than itself.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

        if (!isRemoteService) {

            FirebaseApp.initializeApp(this);

            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings remoteConfigSettings =
                    new FirebaseRemoteConfigSettings.Builder()
                            .setDeveloperModeEnabled(false)
                            .build();
            remoteConfig.setConfigSettings(remoteConfigSettings);

            // Set XML defaults
            remoteConfig.setDefaults(R.xml.params);
        }
    }


    /**
     * Logs every uncaught exception to Crashlytics, then passes it to the handler that was the
     * default before this one was set.
     */
    private class CrashReporter implements Thread.UncaughtExceptionHandler {

        private Thread.UncaughtExceptionHandler defaultHandler;

        CrashReporter() {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Crashlytics.logException(ex);

            // The class is matched by canonical name string. A RemoteServiceException is only
            // logged and never reaches the previous handler.
            if ("android.app.RemoteServiceException".equals(ex.getClass().getCanonicalName())) {
                Log.d("uncaughtException", "uncaughtException: " + ex);
                return;
            }

            // The captured handler is null when no default was set before, in which case the
            // exception stops here.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * Returns the name of the running process entry whose pid equals this process's pid.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

}
