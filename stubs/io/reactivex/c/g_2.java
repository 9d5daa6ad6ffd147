// Stand-in for RxJava 2's Function.
package io.reactivex.c;

public interface g_2<T, R> {
    R a(T t) throws Exception;
}
