package io.reactivex.d.e.c;

import io.reactivex.f_2;
import io.reactivex.j;
import io.reactivex.n;
import io.reactivex.p;

public final class g<T> extends f_2<T> {
    final p<? extends T> a;

    public g(p<? extends T> source) {
        a = source;
    }

    @Override
    public void b(j<? super T> subscriber) {
        a.a(new a_2<>(subscriber));
    }

    static final class a_2<T> implements io.reactivex.b.b, n<T> {
        io.reactivex.b.b b_3;
        final j<? super T> a;

        a_2(j<? super T> downstream) {
            a = downstream;
        }

        @Override
        public void a(io.reactivex.b.b disposable) {
            // b_3 is stored and this wrapper handed downstream only when the check accepts the
            // incoming disposable.
            if (io.reactivex.d.a.b.a(this.b_3, disposable)) {
                this.b_3 = disposable;
                a.a(this);
            }
        }

        @Override
        public void a(T value) {
            a.a_(value);
            a.v_();
        }

        @Override
        public void a(Throwable e) {
            a.a(e);
        }

        @Override
        public void a() {
            // b_3 stays null until a(disposable) has been accepted, so calling this earlier throws
            // NullPointerException.
            b_3.a();
        }
    }
}
