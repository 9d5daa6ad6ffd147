// Stand-in for RxJava 2's Consumer.
package io.reactivex.c;

public interface f<T> {
    void a(T t) throws Exception;
}
