// Stand-in for androidx's Fragment: the framework android.app.Fragment, whose methods the app overrides and calls.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
