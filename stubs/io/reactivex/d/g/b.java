// Stand-in for RxJava 2's ComputationScheduler, handing the work to the real Schedulers.computation().
package io.reactivex.d.g;

public final class b extends io.reactivex.k {
    public b() {
        super(io.reactivex.schedulers.Schedulers.computation());
    }
}
