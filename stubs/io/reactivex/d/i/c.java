// Stand-in for RxJava 2's SubscriptionHelper (CANCELLED and cancel only).
package io.reactivex.d.i;

import java.util.concurrent.atomic.AtomicReference;

public enum c implements org.a.c {
    CANCELLED;

    @Override
    public void a(long n) {
    }

    @Override
    public void b() {
    }

    public static boolean a(AtomicReference<org.a.c> ref) {
        org.a.c old = ref.getAndSet(CANCELLED);
        if (old == CANCELLED) {
            return false;
        }
        if (old != null) {
            old.b();
        }
        return true;
    }
}
