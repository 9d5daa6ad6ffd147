// Stand-in for RxJava 2's TrampolineScheduler, handing the work to the real Schedulers.trampoline().
package io.reactivex.d.g;

public final class n extends io.reactivex.k {
    private static final n A = new n();

    private n() {
        super(io.reactivex.schedulers.Schedulers.trampoline());
    }

    public static n c() {
        return A;
    }
}
