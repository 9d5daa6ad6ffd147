// Stand-in for RxJava 2's SingleObserver.
package io.reactivex;

public interface n<T> {
    void a(io.reactivex.b.b d);

    void a(T t);

    void a(Throwable e);
}
