// Stand-in for RxJava 2's Observer.
package io.reactivex;

public interface j<T> {
    void a(io.reactivex.b.b d);

    void a_(T t);

    void a(Throwable e);

    void v_();
}
