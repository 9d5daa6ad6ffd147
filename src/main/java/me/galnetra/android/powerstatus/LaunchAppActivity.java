/*
 * Entry activity that never shows a view of its own: on create it clears the stored disabled flag,
 * starts the service and opens MainActivity, then finishes.
 */
package me.galnetra.android.powerstatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: clears the stopped flag, starts the service and opens the home screen.
 */
public class LaunchAppActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LaunchAppActivity.class);
        // NEW_TASK lets a caller holding a non-activity Context, such as a service, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefUtils.setServiceDisabled(this, false);
        ServiceCore.startService(this);
        MainActivity.start(this);
        finish();
    }
}
