/*
 * Full-screen current-usage screen that the start helper can open from any Context. The screen
 * lasts only while visible, because it finishes itself in onStop.
 */
package me.galnetra.android.powerstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class CurrentUsageActivity extends BaseFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CurrentUsageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is added before super.onCreate, so it is in place before the base class
        // sets up the content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected BaseFragment createFragment() {
        return CurrentUsageFragment.newInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.a.a.e.a("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.a.a.e.a("onStop");
        // Finishing here means each later start builds a new instance.
        finish();
    }

    @Override
    protected boolean isDrawerEnabled() {
        // Returns false so the base class does not enable a drawer on this screen.
        return false;
    }
}
