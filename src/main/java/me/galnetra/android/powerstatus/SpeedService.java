/*
 * Service shell that hands its work to the shared ServiceCore: ServiceHost sets up the core and
 * its receivers on create and releases them on destroy, while start commands and binds pass
 * straight to the core.
 */
package me.galnetra.android.powerstatus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The plain service that hosts ServiceCore when the app has no notification access.
 */
public class SpeedService extends Service {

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

    @Override
    public IBinder onBind(Intent intent) {
        return core.bind(intent);
    }

    @Override
    public void onDestroy() {
        ServiceHost.destroy(this, core);
        super.onDestroy();
    }
}
