// Stand-in for RxJava 2's RxJavaPlugins (scheduler hooks only, with no hooks installed).
package io.reactivex.e;

import io.reactivex.k;

import java.util.concurrent.Callable;

public final class a_2 {
    public static k a(Callable<k> c) {
        return call(c);
    }

    public static k b(Callable<k> c) {
        return call(c);
    }

    public static k c(Callable<k> c) {
        return call(c);
    }

    public static k d(Callable<k> c) {
        return call(c);
    }

    public static k a(k s) {
        return s;
    }

    private static k call(Callable<k> c) {
        try {
            return c.call();
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
