/*
 * Holds per-uid received and sent byte counts keyed by date for the DailyUsage2 table. It carries
 * no network type, unlike DailyUsage. All four Uri methods return its CONTENT_URI.
 */
package me.galnetra.android.powerstatus.data;

import android.net.Uri;

import com.raizlabs.android.dbflow.structure.b.a_2;
import com.raizlabs.android.dbflow.structure.b.b;

public class DailyUsage2 extends a_2<DailyUsage2> {

    public final static Uri CONTENT_URI = b.a(
            "me.galnetra.android.powerstatus.provider", new String[]{"DailyUsage2"});

    long date;

    int uid;

    long rxBytes = 0;

    long txBytes = 0;

    public DailyUsage2() {
    }

    /**
     * Fills only date and uid. rxBytes and txBytes stay 0 until their setters run.
     */
    public DailyUsage2(long time, int uid){

        this.date = time;
        this.uid = uid;
    }


    @Override
    public Uri f() {
        return CONTENT_URI;
    }

    @Override
    public Uri g() {
        return CONTENT_URI;
    }

    @Override
    public Uri h() {
        return CONTENT_URI;
    }

    @Override
    public Uri i() {
        return CONTENT_URI;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getDate() {
        return date;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
