// Stand-in for RxJava 2's Flowable, handing the work to the real io.reactivex.Flowable.
package io.reactivex;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import java.util.concurrent.TimeUnit;

public final class b_2<T> {
    final Flowable<T> s;

    b_2(Flowable<T> s) {
        this.s = s;
    }

    public static b_2<Long> a(long period, TimeUnit unit, k scheduler) {
        return new b_2<>(Flowable.interval(period, unit, scheduler.s));
    }

    public b_2<T> b() {
        return new b_2<>(s.onBackpressureDrop());
    }

    public <R> b_2<R> a(io.reactivex.c.g_2<? super T, ? extends R> mapper) {
        return new b_2<>(s.map(mapper::a));
    }

    @SuppressWarnings("unchecked")
    public b_2<T> b(io.reactivex.c.g_2<? super Throwable, ? extends org.a.a_2<?>> resume) {
        return new b_2<>(s.onErrorResumeNext((Throwable e) -> (Publisher<T>) resume.a(e)));
    }

    public b_2<T> a(k scheduler) {
        return new b_2<>(s.observeOn(scheduler.s));
    }

    public <E extends c_2<? super T>> E c(E subscriber) {
        s.subscribe(new FlowableSubscriber<T>() {
            @Override
            public void onSubscribe(Subscription x) {
                subscriber.a(new org.a.c() {
                    @Override
                    public void a(long n) {
                        x.request(n);
                    }

                    @Override
                    public void b() {
                        x.cancel();
                    }
                });
            }

            @Override
            public void onNext(T t) {
                subscriber.c(t);
            }

            @Override
            public void onError(Throwable e) {
                subscriber.a(e);
            }

            @Override
            public void onComplete() {
                subscriber.e();
            }
        });
        return subscriber;
    }
}
