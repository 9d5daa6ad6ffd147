// Stand-in for RxJava 2's Scheduler, wrapping a real io.reactivex.Scheduler.
package io.reactivex;

public class k {
    final Scheduler s;

    protected k(Scheduler s) {
        this.s = s;
    }
}
