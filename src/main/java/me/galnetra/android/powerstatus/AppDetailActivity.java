/*
 * Screen showing details for one app, titled with the name AppManager returns for the uid read
 * from the intent.
 */
package me.galnetra.android.powerstatus;

import android.os.Bundle;

public class AppDetailActivity extends BaseFragmentActivity {

    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(AppManager.getInstance().getApp(uid, true).name);
    }

    @Override
    protected BaseFragment createFragment() {
        // The uid is -1 when the KEY_APP_UID extra is missing.
        uid = getIntent().getIntExtra("KEY_APP_UID", -1);
        return AppDetailFragment.newInstance(1);
    }
}
