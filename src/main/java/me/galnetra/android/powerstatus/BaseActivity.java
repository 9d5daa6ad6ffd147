package me.galnetra.android.powerstatus;

import android.app.Activity;
import android.widget.Toolbar;

public class BaseActivity extends Activity {

    /**
     * Makes the layout's Toolbar (id toolbar) the action bar; the theme has no action bar of its
     * own, so setActionBar accepts it.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setActionBar(toolbar);
        }
    }
}
