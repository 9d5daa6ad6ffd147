// Stand-in for RxJava 2's SingleScheduler, handing the work to the real Schedulers.single().
package io.reactivex.d.g;

public final class m extends io.reactivex.k {
    public m() {
        super(io.reactivex.schedulers.Schedulers.single());
    }
}
