/*
 * Holds per-uid traffic for the DailyUsage table: a date, a networkType, and received and sent
 * byte counts that start at zero, all addressed by CONTENT_URI, which the four Uri methods return.
 */
package me.galnetra.android.powerstatus.data;

import android.net.Uri;

import com.raizlabs.android.dbflow.structure.b.a_2;
import com.raizlabs.android.dbflow.structure.b.b;

public class DailyUsage extends a_2<DailyUsage> {

    public final static Uri CONTENT_URI = b.a(
            "me.galnetra.android.powerstatus.provider", new String[]{"DailyUsage"});

    int uid;

    long date;

    int networkType;

    long rxBytes = 0;

    long txBytes = 0;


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
}
