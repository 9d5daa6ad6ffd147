package me.galnetra.android.powerstatus;

import android.app.Service;

/**
 * What both service hosts do with the one ServiceCore: start it with its broadcast receivers, and
 * end it only while it is still theirs (a newer host takes the core over and stops the old one).
 */
final class ServiceHost {

    private static Service current;

    private ServiceHost() {
    }

    static ServiceCore create(Service service) {
        ServiceCore core = ServiceCore.getOrCreate(service);
        current = service;
        core.onCreate();
        service.registerReceiver(core.stateReceiver, ServiceCore.createScreenFilter());
        service.registerReceiver(core.packageReceiver, ServiceCore.createPackageFilter());
        return core;
    }

    static void destroy(Service service, ServiceCore core) {
        if (current == service) {
            current = null;
            service.unregisterReceiver(core.stateReceiver);
            service.unregisterReceiver(core.packageReceiver);
            core.onDestroy();
        }
    }
}
