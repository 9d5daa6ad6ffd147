package me.galnetra.android.powerstatus;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import io.reactivex.Single;

import java.util.HashSet;
import java.util.Set;

/**
 * Mobile and Wi-Fi bytes between two times from the system's NetworkStatsManager, leaving out the
 * apps whose data is free.
 */
public class DataQuery {

    private final Context context;

    public DataQuery(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * With mobileOnly the Wi-Fi sums stay 0; a null uid set leaves no app out.
     */
    public Single<TrafficPair> query(long start, long end, boolean mobileOnly, Set<Integer> excludedUids) {
        Set<Integer> excluded = excludedUids == null ? new HashSet<>() : new HashSet<>(excludedUids);
        return Single.fromCallable(() -> {
            TrafficPair pair = new TrafficPair(start, end);
            long[] mobile = sum(ConnectivityManager.TYPE_MOBILE, start, end, excluded);
            pair.mobileRx = mobile[0];
            pair.mobileTx = mobile[1];
            if (!mobileOnly) {
                long[] wifi = sum(ConnectivityManager.TYPE_WIFI, start, end, excluded);
                pair.wifiRx = wifi[0];
                pair.wifiTx = wifi[1];
            }
            return pair;
        });
    }

    private long[] sum(int networkType, long start, long end, Set<Integer> excluded) throws RemoteException {
        NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        long[] sum = new long[2];
        NetworkStats stats = manager.querySummary(networkType, subscriberId(networkType), start, end);
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.hasNextBucket()) {
            stats.getNextBucket(bucket);
            if (!excluded.contains(bucket.getUid())) {
                sum[0] += bucket.getRxBytes();
                sum[1] += bucket.getTxBytes();
            }
        }
        stats.close();
        return sum;
    }

    /**
     * Mobile queries before Q name the SIM; later releases take null.
     */
    private String subscriberId(int networkType) {
        if (networkType != ConnectivityManager.TYPE_MOBILE || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Bytes received and sent on mobile and on Wi-Fi over the period from start to end; the sums
     * start at 0.
     */
    public static class TrafficPair {
        public long mobileRx;
        public long mobileTx;
        public long wifiRx;
        public long wifiTx;

        public TrafficPair(long start, long end) {
        }
    }
}
