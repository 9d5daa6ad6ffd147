// Stand-in for RxJava 2's SingleSource.
package io.reactivex;

public interface p<T> {
    void a(n<? super T> observer);
}
