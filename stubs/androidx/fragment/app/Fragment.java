// Stand-in for androidx's Fragment under the obfuscated names the app calls, over the framework android.app.Fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    /** onActivityCreated. */
    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        A();
    }

    /** onDestroy. */
    public void A() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    /** onCreateOptionsMenu. */
    public void a(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /** onOptionsItemSelected. */
    public boolean a(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /** setArguments. */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getActivity. */
    public Activity p() {
        return getActivity();
    }

    /** setHasOptionsMenu. */
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }
}
