/*
 * Opens a screen whose single fragment is a fresh EditFragment, started through start(context)
 * with an explicit intent naming this class.
 */
package me.galnetra.android.powerstatus.edit;

import android.content.Context;
import android.content.Intent;

import me.galnetra.android.powerstatus.BaseFragment;
import me.galnetra.android.powerstatus.BaseFragmentActivity;

public class EditActivity extends BaseFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, EditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseFragment createFragment() {
        return EditFragment.newInstance();
    }

}
