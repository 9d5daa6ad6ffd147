/*
 * Shows the live up and down speed by talking to the running service over Messengers. The fragment
 * binds in onCreate. Once connected, it registers its reply Messenger by sending what 1, and it
 * sends what 2 before unbinding in onDestroy. Replies with what 3 carry "up" and "down" in a
 * Bundle; they go to the presenter, which writes them as speed text.
 */
package me.galnetra.android.powerstatus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The live up and down speed: a client of the service's Messenger, which replies each second.
 */
public class CurrentUsageFragment extends BaseFragment implements ServiceConnection, Handler.Callback {

    /**
     * Built on the main looper, so replies reach handleMessage, and through it the TextViews, on
     * the UI thread.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this));
    private Messenger service;
    private boolean bound;

    public static CurrentUsageFragment newInstance() {
        return new CurrentUsageFragment();
    }

    @Override
    protected BaseFragment2 onCreatePresenter(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new UsagePresenter(this, inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds to whichever service class AppUtils picks at this moment: the notification
        // listener when notification access is granted, else the plain service.
        bound = getActivity().bindService(new Intent(getActivity(), AppUtils.getServiceClass(getActivity())),
                this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent before service is cleared, since send does nothing once service is null.
        send(2);
        service = null;
        if (bound) {
            getActivity().unbindService(this);
            bound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder != null) {
            service = new Messenger(binder);
            // Only sent once a non-null binder gives a Messenger; send attaches replyTo, so the
            // service learns where to post its replies.
            send(1);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * Drops the message when not connected. A RemoteException also clears service, so later sends
     * are dropped until the next connect.
     */
    private void send(int what) {
        if (service == null) {
            return;
        }
        Message message = Message.obtain(null, what);
        message.replyTo = messenger;
        try {
            service.send(message);
        } catch (RemoteException e) {
            service = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Binding starts in onCreate, before onCreateView creates the presenter, so replies
        // arriving early are ignored. Returning false leaves any other what to the Handler.
        if (msg.what != 3 || presenter == null) {
            return false;
        }
        Bundle bundle = (Bundle) msg.obj;
        ((UsagePresenter) presenter).show(bundle.getLong("up"), bundle.getLong("down"));
        return true;
    }

    static class UsagePresenter extends BaseFragment2<CurrentUsageFragment> {

        private TextView upView;
        private TextView downView;

        UsagePresenter(CurrentUsageFragment parent, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(parent, inflater, container, savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_current_usage;
        }

        @Override
        protected void onViewCreated(View view, Bundle savedInstanceState) {
            upView = view.findViewById(R.id.usage_up);
            downView = view.findViewById(R.id.usage_down);
        }

        void show(long up, long down) {
            upView.setText(AppUtils.speedText(up));
            downView.setText(AppUtils.speedText(down));
        }
    }
}
