// Stand-in for RxJava 2's IoScheduler, handing the work to the real Schedulers.io().
package io.reactivex.d.g;

public final class d extends io.reactivex.k {
    public d() {
        super(io.reactivex.schedulers.Schedulers.io());
    }
}
