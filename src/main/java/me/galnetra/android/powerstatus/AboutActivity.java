/*
 * Shows the installed version name and lets the user send feedback by email. initViews reads the
 * version from the package manager and wires the feedback button to sendFeedback. sendFeedback
 * takes the recipient from Firebase Remote Config and fills the subject and body with app and
 * device details. It then opens a chooser of apps that can handle the message, and shows a toast
 * if none exists.
 */
package me.galnetra.android.powerstatus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AboutActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.pref_about);

        initViews();
    }

    private void initViews() {
        setupToolbar();

        try {
            // Flag 0 asks for no extra package details, since only versionName is needed. If the
            // lookup throws, the stack trace is printed and the version view keeps whatever text
            // the layout gives it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.about_version)).setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A click on the feedback control only calls sendFeedback; the email intent is built fresh
        // on each click.
        findViewById(R.id.send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that declare they handle email
        // messages.
        intent.setType("message/rfc822");

        // Use the firebase-provided API to load the email to send feedback to
        String feedbackEmail = FirebaseRemoteConfig.getInstance().getString("feedback_email");

        // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject) + " " +
                getString(R.string.app_name));
        // The body has a header line, a line with the literal version name and code, a line with
        // SDK level, manufacturer and model, and a line with the build display id. Two trailing
        // newlines leave an empty line where the user can start typing.
        intent.putExtra(Intent.EXTRA_TEXT,
                new StringBuilder()
                        .append(getString(R.string.feedback_app_info)).append("\n")
                        .append(getString(R.string.version))
                        .append(" ")
                        .append("1.3.4.272")
                        .append(" ")
                        .append(getString(R.string.version_code))
                        .append(" ")
                        .append(272)
                        .append("\n")
                        .append("Android SDK")
                        .append(" ")
                        .append(Build.VERSION.SDK_INT)
                        .append(" ")
                        .append(getString(R.string.phone_model))
                        .append(" ")
                        .append(Build.MANUFACTURER)
                        .append(" ")
                        .append(Build.MODEL)
                        .append("\n")
                        .append(Build.DISPLAY)
                        .append("\n")
                        .append("\n")
                        .toString());
        // createChooser shows the picker even when a default email app is set.
        // ActivityNotFoundException is caught so the screen stays open when nothing can handle the
        // intent.
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.feedback_action)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }
    }
}
