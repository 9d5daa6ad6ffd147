// Stand-in for RxJava 2's DisposableHelper (validate only).
package io.reactivex.d.a;

public final class b {
    public static boolean a(io.reactivex.b.b current, io.reactivex.b.b next) {
        if (current == null && next != null) {
            return true;
        }
        if (next != null) {
            next.a();
        }
        return false;
    }
}
