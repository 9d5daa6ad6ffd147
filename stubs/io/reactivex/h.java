// Stand-in for RxJava 2's ObservableOnSubscribe.
package io.reactivex;

public interface h<T> {
    void a(g_2<T> emitter) throws Exception;
}
