package me.galnetra.android.powerstatus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import me.galnetra.android.powerstatus.data.AppItem;

/**
 * The screens' connection to the running service's Messenger. Messages sent before the service
 * is connected wait and go out on connect. The editor sends from its loading thread, so the
 * state is guarded by this object's lock.
 */
public class AppScanner implements ServiceConnection {

    private final Context context;
    private final List<Message> pending = new ArrayList<>();
    private Messenger service;
    private boolean bound;

    public AppScanner(Context context) {
        this.context = context;
    }

    public void start() {
        bound = context.bindService(new Intent(context, AppUtils.getServiceClass(context)), this,
                Context.BIND_AUTO_CREATE);
    }

    public synchronized void stop() {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        service = null;
    }

    /**
     * A checked app is a free app: its traffic is ignored.
     */
    public void update(AppItem item) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", item.uid);
        bundle.putBoolean("ignore", item.enabled);
        send(Message.obtain(null, 3, bundle));
    }

    public void sendPreferenceChanged(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        send(Message.obtain(null, 0, bundle));
    }

    private synchronized void send(Message message) {
        if (service == null) {
            pending.add(message);
            return;
        }
        try {
            service.send(message);
        } catch (RemoteException e) {
            // The service died; the binding brings it back and the message goes out then.
            service = null;
            pending.add(message);
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            return;
        }
        service = new Messenger(binder);
        List<Message> queued = new ArrayList<>(pending);
        pending.clear();
        for (Message message : queued) {
            send(message);
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
