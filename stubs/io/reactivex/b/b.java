// Stand-in for RxJava 2's Disposable: a() disposes.
package io.reactivex.b;

public interface b {
    void a();
}
