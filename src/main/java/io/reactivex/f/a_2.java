package io.reactivex.f;

import io.reactivex.d.g.m;
import io.reactivex.d.g.n;
import io.reactivex.k;

import java.util.concurrent.Callable;

public final class a_2 {
    static final k a = io.reactivex.e.a_2.d(new h());
    static final k b = io.reactivex.e.a_2.a(new b());
    static final k c = io.reactivex.e.a_2.b(new c());
    /**
     * Unlike the other fields, d_3 is obtained directly while a_2 is initialized, with no
     * deferring Callable.
     */
    static final k d_3 = n.c();
    static final k e_3 = io.reactivex.e.a_2.c(new f());

    public static k a() {
        return io.reactivex.e.a_2.a(c);
    }

    /**
     * Each Callable reads a field of a nested holder class, so that instance is built on the first
     * call(), not when a_2 is initialized.
     */
    static final class b implements Callable {
        @Override
        public Object call() {
            return a();
        }

        public k a() {
            return a_3.a;
        }
    }

    static final class h implements Callable {
        @Override
        public Object call() {
            return a();
        }

        public k a() {
            return g.a;
        }
    }

    static final class f implements Callable {
        @Override
        public Object call() {
            return a();
        }

        public k a() {
            return e.a;
        }
    }

    static final class c implements Callable {
        @Override
        public Object call() {
            return a();
        }

        public k a() {
            return d.a;
        }
    }

    static final class e {
        static final k a = new io.reactivex.d.g.e();
    }

    static final class d {
        static final k a = new io.reactivex.d.g.d();
    }

    static final class a_3 {
        static final k a = new io.reactivex.d.g.b();
    }

    static final class g {
        static final k a = new m();
    }
}
