// Stand-in for RxJava 2's Observable, handing the work to the real io.reactivex.Observable.
package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;

public abstract class f_2<T> {
    /** subscribeActual */
    protected abstract void b(j<? super T> observer);

    public static <T> f_2<T> a(h<T> source) {
        return of(Observable.create(e -> source.a(new g_2<T>() {
            @Override
            public void a(T t) {
                e.onNext(t);
            }

            @Override
            public void w_() {
                e.onComplete();
            }
        })));
    }

    public static <T> f_2<T> a(T item) {
        return of(Observable.just(item));
    }

    public static <T> f_2<T> b() {
        return of(Observable.empty());
    }

    public static <T1, T2, R> f_2<R> a(f_2<? extends T1> s1, f_2<? extends T2> s2,
            io.reactivex.c.c_2<? super T1, ? super T2, ? extends R> zipper) {
        return of(Observable.<T1, T2, R>zip(rx(s1), rx(s2), zipper::a));
    }

    public final <R> f_2<R> b(io.reactivex.c.g_2<? super T, ? extends Iterable<? extends R>> mapper) {
        return of(rx(this).flatMapIterable(mapper::a));
    }

    public final <R> f_2<R> a(io.reactivex.c.g_2<? super T, ? extends f_2<? extends R>> mapper) {
        return of(rx(this).flatMap(t -> rx(mapper.a(t))));
    }

    public final f_2<T> a(k scheduler) {
        return of(rx(this).subscribeOn(scheduler.s));
    }

    public final <R> f_2<R> c(io.reactivex.c.g_2<? super T, ? extends R> mapper) {
        return of(rx(this).map(mapper::a));
    }

    public final f_2<T> a(f_2<? extends T> next) {
        return of(rx(this).onErrorResumeNext(rx(next)));
    }

    public final l<List<T>> e() {
        return new l<>(rx(this).toList());
    }

    public final T c() {
        return rx(this).blockingFirst();
    }

    // Bridges between the stand-in and the real Observable.

    static <T> f_2<T> of(Observable<T> real) {
        return new R_<>(real);
    }

    @SuppressWarnings("unchecked")
    static <T> Observable<T> rx(f_2<? extends T> o) {
        if (o instanceof R_) {
            return (Observable<T>) ((R_<? extends T>) o).real;
        }
        return Observable.unsafeCreate(down -> o.b(new j<T>() {
            @Override
            public void a(io.reactivex.b.b d) {
                down.onSubscribe(Disposables.fromAction(d::a));
            }

            @Override
            public void a_(T t) {
                down.onNext(t);
            }

            @Override
            public void a(Throwable e) {
                down.onError(e);
            }

            @Override
            public void v_() {
                down.onComplete();
            }
        }));
    }

    private static final class R_<T> extends f_2<T> {
        final Observable<T> real;

        R_(Observable<T> real) {
            this.real = real;
        }

        @Override
        protected void b(j<? super T> o) {
            real.subscribe(new Observer<T>() {
                @Override
                public void onSubscribe(Disposable d) {
                    o.a(d::dispose);
                }

                @Override
                public void onNext(T t) {
                    o.a_(t);
                }

                @Override
                public void onError(Throwable e) {
                    o.a(e);
                }

                @Override
                public void onComplete() {
                    o.v_();
                }
            });
        }
    }
}
