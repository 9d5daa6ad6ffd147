// Stand-in for RxJava 2's BiFunction.
package io.reactivex.c;

public interface c_2<T1, T2, R> {
    R a(T1 t1, T2 t2) throws Exception;
}
