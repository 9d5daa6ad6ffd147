// Stand-in for RxAndroid's AndroidSchedulers: a() is the main-thread scheduler.
package io.reactivex.a.b;

import android.os.Handler;
import android.os.Looper;

public final class a_2 {
    private static final io.reactivex.k MAIN = new io.reactivex.k(
            io.reactivex.schedulers.Schedulers.from(new Handler(Looper.getMainLooper())::post)) {
    };

    public static io.reactivex.k a() {
        return MAIN;
    }
}
