/*
 * Builds one checkbox per notification token for the title group and the info group, each checked
 * from the stored patterns. Each toggle rebuilds the comma-joined list of checked tokens for that
 * group, saves it under the group's key, and tells the running service through the AppScanner
 * started in onStart.
 */
package me.galnetra.android.powerstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the tokens the notification's title and text show. Each change is saved the way PrefUtils
 * reads it and sent to the running service.
 */
public class NotificationEditActivity extends BaseActivity {

    private AppScanner scanner;

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_edit);
        setupToolbar();
        setTitle(R.string.edit_notification);
        addTokens(R.id.title_tokens, PrefUtils.KEY_NOTI_TITLE_PATTERN, PrefUtils.getTitlePatterns(this));
        addTokens(R.id.info_tokens, PrefUtils.KEY_NOTI_INFO_PATTERN, PrefUtils.getInfoPatterns(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new scanner for each start, since onStop stops the old one; save uses it, so toggles
        // are expected only while the activity is started.
        scanner = new AppScanner(this);
        scanner.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        scanner.stop();
    }

    private void addTokens(int groupId, String key, String[] chosen) {
        LinearLayout group = findViewById(groupId);
        String[] labels = getResources().getStringArray(R.array.noti_token_labels);
        String[] tokens = getResources().getStringArray(R.array.noti_token_values);
        // labels and tokens are paired by index; a labels array shorter than tokens throws
        // ArrayIndexOutOfBoundsException.
        List<String> chosenTokens = Arrays.asList(chosen);
        for (int i = 0; i < tokens.length; i++) {
            CheckBox box = new CheckBox(this);
            box.setText(labels[i]);
            box.setTag(tokens[i]);
            // Checked before the listener is attached, so building the list does not call save,
            // which needs the scanner that onCreate has not created yet.
            box.setChecked(chosenTokens.contains(tokens[i]));
            box.setOnCheckedChangeListener((button, checked) -> save(group, key));
            group.addView(box);
        }
    }

    private void save(LinearLayout group, String key) {
        List<String> tokens = new ArrayList<>();
        // Saved order follows the child order, which is the tokens array order, not the click
        // order: if the array lists speed before month, checking month then speed saves
        // "speed,month".
        for (int i = 0; i < group.getChildCount(); i++) {
            CheckBox box = (CheckBox) group.getChildAt(i);
            if (box.isChecked()) {
                tokens.add((String) box.getTag());
            }
        }
        // With nothing checked the joined value is empty; getPatterns turns a stored empty string
        // into no tokens, not into the default.
        PrefUtils.getPrefs(this).edit().putString(key, TextUtils.join(",", tokens)).apply();
        scanner.sendPreferenceChanged(key);
    }
}
