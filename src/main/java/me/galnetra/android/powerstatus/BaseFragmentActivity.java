package me.galnetra.android.powerstatus;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * A toolbar over one fragment, the one createFragment() gives.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setupToolbar();
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(!isDrawerEnabled());
        }

        // Always called, as subclasses read their intent there; a fragment the system restored
        // is kept instead of adding a second one.
        BaseFragment fragment = createFragment();
        FragmentManager manager = getFragmentManager();
        if (manager.findFragmentById(R.id.fragment_container) == null) {
            manager.beginTransaction().add(R.id.fragment_container, fragment).commit();
            manager.executePendingTransactions();
        }
    }

    protected abstract BaseFragment createFragment();

    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !isDrawerEnabled()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
