// Stand-in for RxJava 2's NewThreadScheduler, handing the work to the real Schedulers.newThread().
package io.reactivex.d.g;

public final class e extends io.reactivex.k {
    public e() {
        super(io.reactivex.schedulers.Schedulers.newThread());
    }
}
