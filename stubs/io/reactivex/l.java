// Stand-in for RxJava 2's Single, handing the work to the real io.reactivex.Single.
package io.reactivex;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

public final class l<T> implements p<T> {
    final Single<T> s;

    l(Single<T> s) {
        this.s = s;
    }

    /** fromCallable */
    public static <T> l<T> a(Callable<? extends T> callable) {
        return new l<>(Single.fromCallable(callable));
    }

    public l<T> b(k scheduler) {
        return new l<>(s.subscribeOn(scheduler.s));
    }

    public l<T> a(k scheduler) {
        return new l<>(s.observeOn(scheduler.s));
    }

    public io.reactivex.b.b a(io.reactivex.c.f<? super T> onSuccess) {
        return s.subscribe(onSuccess::a)::dispose;
    }

    public <R> l<R> a(io.reactivex.c.g_2<? super T, ? extends R> mapper) {
        return new l<>(s.map(mapper::a));
    }

    public f_2<T> b() {
        return new io.reactivex.d.e.c.g<>(this);
    }

    @Override
    public void a(n<? super T> o) {
        s.subscribe(new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                o.a(d::dispose);
            }

            @Override
            public void onSuccess(T t) {
                o.a(t);
            }

            @Override
            public void onError(Throwable e) {
                o.a(e);
            }
        });
    }
}
