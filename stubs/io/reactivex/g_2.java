// Stand-in for RxJava 2's ObservableEmitter: a(T) is onNext, w_() is onComplete.
package io.reactivex;

public interface g_2<T> {
    void a(T t);

    void w_();
}
