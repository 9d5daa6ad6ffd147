// Stand-in for androidx's Pair.
package androidx.core.g;

public class d<F, S> {
    public final F a;
    public final S b;

    public d(F first, S second) {
        a = first;
        b = second;
    }
}
