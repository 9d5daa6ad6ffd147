package me.galnetra.android.powerstatus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Names of the installed apps by uid, looked up in the PackageManager once and kept.
 */
public class AppManager {

    private static AppManager instance;

    private final Context context;
    private final SparseArray<AppInfo> apps = new SparseArray<>();

    private AppManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Every process gets its own manager; the remote service process needs no more than the others.
     */
    public static void init(Context context, boolean remote) {
        instance = new AppManager(context);
    }

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * With load false only an app looked up before is returned, or null.
     */
    public synchronized AppInfo getApp(int uid, boolean load) {
        AppInfo app = apps.get(uid);
        if (app == null && load) {
            app = lookUp(uid);
            apps.put(uid, app);
        }
        return app;
    }

    private AppInfo lookUp(int uid) {
        PackageManager packageManager = context.getPackageManager();
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages != null && packages.length > 0) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packages[0], 0);
                return new AppInfo(info.packageName, info.loadLabel(packageManager).toString());
            } catch (PackageManager.NameNotFoundException ignored) {
                // Removed meanwhile: named by its uid below.
            }
        }
        return new AppInfo(null, String.valueOf(uid));
    }

    public static class AppInfo {
        public final String packageName;
        public final String name;

        AppInfo(String packageName, String name) {
            this.packageName = packageName;
            this.name = name;
        }
    }
}
