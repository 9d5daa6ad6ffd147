/*
 * Hosts the settings screen: a PreferenceFragment built from the preferences XML, whose action
 * entries send clicks to other screens or to ServiceCore calls. While the activity is started, an
 * AppScanner runs and the key of each shared-preference change goes through it via
 * sendPreferenceChanged. The change listener is registered in onStart and removed in onStop, so
 * keys are only forwarded between those calls. The reset-floating entry reaches into the hosting
 * MainActivity's scanner, so the fragment must be hosted by MainActivity.
 */
package me.galnetra.android.powerstatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import me.galnetra.android.powerstatus.edit.EditActivity;

/**
 * The home: the settings, each change told to the running service, and the ways to the other
 * screens and to the service's actions.
 */
public class MainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created once per activity instance in onCreate, then started and stopped with onStart and
     * onStop.
     */
    private AppScanner scanner;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar();
        scanner = new AppScanner(this);
        // Only on a fresh launch: after a configuration change the fragment manager restores the
        // existing SettingsFragment, and adding another would stack two copies in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        scanner.start();
        // Registered after the scanner starts and unregistered before it stops, so
        // sendPreferenceChanged is only called while the scanner is running.
        PrefUtils.getPrefs(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStop() {
        PrefUtils.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
        scanner.stop();
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key means the preferences were cleared; there is no key to tell.
        if (key != null) {
            scanner.sendPreferenceChanged(key);
        }
    }

    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

        /**
         * Each key here must name a preference in R.xml.preferences; otherwise findPreference
         * returns null and onCreate throws a NullPointerException.
         */
        private static final int[] ACTION_KEYS = {R.string.pref_reset_floating_key,
                R.string.pref_edit_free_apps_key, R.string.pref_show_floating_key,
                R.string.pref_current_usage_key, R.string.pref_edit_notification_key,
                R.string.pref_open_about_key, R.string.pref_stop_service_key,
                R.string.pref_reset_data_key};

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            for (int key : ACTION_KEYS) {
                findPreference(getString(key)).setOnPreferenceClickListener(this);
            }
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Activity activity = getActivity();
            String key = preference.getKey();
            // Reset-floating is not a stored value, so its key is pushed through the
            // preference-changed channel by hand; the cast requires the host to be MainActivity.
            if (key.equals(getString(R.string.pref_reset_floating_key))) {
                ((MainActivity) activity).scanner.sendPreferenceChanged(key);
            } else if (key.equals(getString(R.string.pref_edit_free_apps_key))) {
                EditActivity.start(activity);
            } else if (key.equals(getString(R.string.pref_show_floating_key))) {
                ServiceCore.showFloatingWindow(activity);
            } else if (key.equals(getString(R.string.pref_current_usage_key))) {
                CurrentUsageActivity.start(activity);
            } else if (key.equals(getString(R.string.pref_edit_notification_key))) {
                NotificationEditActivity.start(activity);
            } else if (key.equals(getString(R.string.pref_open_about_key))) {
                AboutActivity.start(activity);
            } else if (key.equals(getString(R.string.pref_stop_service_key))) {
                ServiceCore.stopService(activity);
            } else if (key.equals(getString(R.string.pref_reset_data_key))) {
                ServiceCore.resetData(activity);
            } else {
                // Returning false leaves the click unhandled; since only ACTION_KEYS get this
                // listener, this branch is reached only by a key listed there without a branch
                // here.
                return false;
            }
            return true;
        }
    }
}
