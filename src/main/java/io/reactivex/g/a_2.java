package io.reactivex.g;

import io.reactivex.b.b;
import io.reactivex.c_2;
import io.reactivex.d.j.d;

import java.util.concurrent.atomic.AtomicReference;

import org.a.c;

public abstract class a_2<T> implements b, c_2<T> {
    final AtomicReference<c> a = new AtomicReference<>();

    @Override
    public final void a(c subscription) {
        if (d.a(a, subscription, getClass())) {
            b();
        }
    }

    /**
     * Subclasses may override this. The default reads a.get() without a null check, so it relies
     * on a being set first.
     */
    protected void b() {
        a.get().a(Long.MAX_VALUE);
    }

    public final boolean c() {
        return a.get() == io.reactivex.d.i.c.CANCELLED;
    }

    @Override
    public final void a() {
        io.reactivex.d.i.c.a(a);
    }
}
