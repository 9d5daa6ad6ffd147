// Stand-in for RxJava 2's EndConsumerHelper (setOnce only).
package io.reactivex.d.j;

import java.util.concurrent.atomic.AtomicReference;

public final class d {
    public static boolean a(AtomicReference<org.a.c> ref, org.a.c next, Class<?> consumer) {
        if (ref.compareAndSet(null, next)) {
            return true;
        }
        next.b();
        return false;
    }
}
