/*
 * Drives each screen of the app through Robolectric the way the system would launch it, and checks
 * what each screen shows, stores and sends to the speed service. Before each test, a recorder
 * handler is bound where the service would be, and every message a screen sends is copied into a
 * list. The helpers then read that list back, either by kind or by the Bundle each message
 * carries. The editor test fills the package manager and the AppItem provider first, then waits on
 * the editor's background load with ServiceTest.waitFor before it checks order, search and saved
 * flags.
 */
package me.galnetra.android.powerstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.galnetra.android.powerstatus.data.AppItem;
import me.galnetra.android.powerstatus.edit.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens, started as Android starts them, with a recorder bound in the speed service's place. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the screens sent the service. */
    private final List<Message> sent = new ArrayList<>();

    @Before
    public void bindRecorder() {
        // The unit is static and outlives a test, so it is reset here, or the speed strings
        // checked below would depend on test order.
        AppUtils.speedUnitByte = 0; // a fresh process: bytes, whatever an earlier test's service chose
        // Message.obtain(msg) keeps a copy because the looper recycles the delivered message after
        // the callback returns. The callback returns true from add, so the message counts as
        // handled.
        Messenger recorder = new Messenger(new Handler(Looper.getMainLooper(), msg -> sent.add(Message.obtain(msg))));
        // Any bindService call naming SpeedService is answered with this recorder's binder, so the
        // screens talk to the recorder and never to a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SpeedService.class), recorder.getBinder());
    }

    /** The last message of kind {@code what} sent to the service. */
    private Message last(int what) {
        // Idling first delivers anything the screens queued but the recorder has not yet received.
        // The result is null if no message of that kind was sent.
        shadowOf(Looper.getMainLooper()).idle();
        Message found = null;
        for (Message m : sent) if (m.what == what) found = m;
        return found;
    }

    private Bundle lastData(int what) {
        // Throws NullPointerException when no message of that kind was sent, which fails the test.
        return (Bundle) last(what).obj;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the home's preference of that key in its list. */
    private static void click(Activity home, int key) {
        ListView list = home.findViewById(android.R.id.list);
        // Every item whose key matches is clicked, with a null view and the position used as the
        // id.
        for (int i = 0; i < list.getCount(); i++) {
            if (home.getString(key).equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void launcherStartsServiceOpensHomeAndHomeSendsPreferenceChanges() {
        // The launcher screen is expected to clear this flag, so it is set beforehand to make that
        // change visible.
        PrefUtils.setServiceDisabled(app, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchAppActivity.class);
        // The launcher screen finishes right after it starts the service and the home screen.
        assertTrue(Robolectric.buildActivity(LaunchAppActivity.class, launch).setup().get().isFinishing());
        assertFalse(PrefUtils.isServiceDisabled(app));
        assertEquals(SpeedService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The hide-on-lock preference starts at false, so one tap turns it on. The home screen
        // then sends message 0 carrying the changed key.
        click(main, R.string.pref_hide_on_lock_key);
        assertTrue(PrefUtils.getBooleanPref(app, R.string.pref_hide_on_lock_key, false));
        assertEquals(app.getString(R.string.pref_hide_on_lock_key), lastData(0).getString("key"));
    }

    @Test
    public void homeEntriesOpenTheScreensAndStopTheService() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] keys = {R.string.pref_edit_free_apps_key, R.string.pref_current_usage_key,
                R.string.pref_edit_notification_key, R.string.pref_open_about_key};
        Class<?>[] opened = {EditActivity.class, CurrentUsageActivity.class,
                NotificationEditActivity.class, AboutActivity.class};
        // The keys and screen classes are paired by index. Each tap must start exactly the screen
        // at the same position.
        for (int k = 0; k < keys.length; k++) {
            click(home, keys[k]);
            assertEquals(opened[k].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        click(home, R.string.pref_stop_service_key);
        List<Intent> services = shadowOf(app).getAllStartedServices();
        // Stopping goes out as a started-service intent with the stop action, so the newest
        // started service is checked.
        assertEquals("example.android.powerstatus.action.ACTION_STOP", services.get(services.size() - 1).getAction());
    }

    @Test
    public void currentUsageRegistersShowsRepliesAndUnregisters() throws Exception {
        ActivityController<CurrentUsageActivity> c = Robolectric.buildActivity(CurrentUsageActivity.class).setup();
        // Registering sends message 1 whose replyTo is the screen's own messenger. The test then
        // plays the service by sending that messenger message 3 with speeds.
        Messenger client = last(1).replyTo;
        Bundle speeds = new Bundle();
        speeds.putLong("up", 1536);
        speeds.putLong("down", 3 * 1024 * 1024);
        client.send(Message.obtain(null, 3, speeds));
        shadowOf(Looper.getMainLooper()).idle();
        // 1536 bytes is 1536/1024 = 1.5 KiB, so the screen shows "1.5K/s". Likewise 3*1024*1024
        // shows as "3M/s".
        assertEquals("1.5K/s", text(c.get(), R.id.usage_up));
        assertEquals("3M/s", text(c.get(), R.id.usage_down));
        c.pause().stop().destroy();
        // Tearing the screen down sends message 2 with the same replyTo, which unregisters the
        // messenger that was registered.
        assertSame(client, last(2).replyTo);
    }

    private static void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The editor shows this label as the row name and sorts by it.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void saveEnabled(String pkg, int uid) {
        ContentValues row = new ContentValues();
        row.put("packageName", pkg);
        row.put("label", pkg);
        row.put("uid", uid);
        row.put("enabled", 1);
        // Writes a row straight through the AppItem provider, as if the package had been checked
        // in an earlier session.
        app.getContentResolver().insert(AppItem.CONTENT_URI, row);
    }

    /** The saved enabled flags of a package's AppItem rows. */
    private List<Boolean> saved(String pkg) {
        List<Boolean> flags = new ArrayList<>();
        // Rows for a package are looked up by name, so duplicates would show as more than one
        // flag.
        try (Cursor c = app.getContentResolver().query(AppItem.CONTENT_URI, null, "packageName = ?", new String[]{pkg}, null)) {
            while (c.moveToNext()) flags.add(c.getInt(c.getColumnIndexOrThrow("enabled")) != 0);
        }
        return flags;
    }

    /** The editor's rows, top to bottom (the list stand-in holds one column of them). */
    private static List<View> rows(Activity a) {
        // Throws ClassCastException or NullPointerException if the recycler's first child is
        // missing or is not a ViewGroup.
        ViewGroup list = (ViewGroup) ((ViewGroup) a.findViewById(R.id.recycler_view)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> labels(Activity a) {
        List<String> labels = new ArrayList<>();
        for (View row : rows(a)) labels.add(((TextView) row.findViewById(R.id.item_name)).getText().toString());
        return labels;
    }

    private void assertUpdate(int uid, boolean ignore) {
        // Message 3 to the service names the uid and whether its traffic is ignored.
        assertEquals(uid, lastData(3).getInt("uid"));
        assertEquals(ignore, lastData(3).getBoolean("ignore"));
    }

    @Test
    public void editorLoadsMergesSortsSearchesAndSavesChecks() throws Exception {
        install("com.example.zoom", "Zoom Meet", 10001);
        install("com.example.notes", "apple Notes", 10002);
        install("com.example.bravo", "Bravo", 10003);
        saveEnabled("com.example.zoom", 10001);
        // This package is saved but not installed, so the editor must deal with a stale row.
        saveEnabled("com.example.gone", 10009);
        // Only create runs here, so the progress text can be watched before start and resume
        // trigger the load.
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class).create();
        TextView progress = c.get().findViewById(R.id.progress_text);
        assertEquals(View.VISIBLE, progress.getVisibility());
        List<String> shown = new ArrayList<>();
        progress.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int n) {}
            public void onTextChanged(CharSequence s, int a, int b, int n) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });
        EditActivity editor = c.start().resume().visible().get();
        // The load runs off the main thread, so the test polls until the progress text is hidden.
        ServiceTest.waitFor(() -> progress.getVisibility() == View.GONE);
        assertTrue(shown.contains("100%"));
        // The progress text reaches "100%" and is then cleared to an empty string before it is
        // hidden.
        assertEquals("", shown.get(shown.size() - 1));
        assertEquals(View.GONE, editor.findViewById(R.id.loading).getVisibility());
        // saved and checked first, then by label as people read it (not "B" before "a")
        assertEquals(List.of("Zoom Meet", "apple Notes", "Bravo", app.getString(R.string.app_name)), labels(editor));
        // The uninstalled package's row is kept, with enabled set to 0, and the service is told to
        // stop ignoring uid 10009.
        assertEquals(List.of(false), saved("com.example.gone"));
        assertUpdate(10009, false);

        // fuzzy: the query's letters in order, spaces and case ignored, in the label or the package
        EditText search = editor.findViewById(R.id.search);
        // "Z me t" without spaces is "zmet", and those letters appear in that order in "Zoom
        // Meet". "tz" matches nothing, because no t comes before a z in any label or package.
        search.setText("Z me t");
        assertEquals(List.of("Zoom Meet"), labels(editor));
        search.setText("tz");
        assertEquals(List.of(), labels(editor));
        // "xpl" matches inside the shared "example" package prefix, so all three installed apps
        // stay. The app's own row does not match it.
        search.setText("xpl");
        assertEquals(List.of("Zoom Meet", "apple Notes", "Bravo"), labels(editor));

        // Row 2 is Bravo under the current filter. Checking it saves enabled true and sends ignore
        // true for uid 10003. Unchecking Zoom at row 0 does the reverse.
        rows(editor).get(2).findViewById(R.id.item_check).performClick();
        assertEquals(List.of(true), saved("com.example.bravo"));
        assertUpdate(10003, true);
        rows(editor).get(0).findViewById(R.id.item_check).performClick();
        assertEquals(List.of(false), saved("com.example.zoom"));
        assertUpdate(10001, false);

        shadowOf(editor).clickMenuItem(R.id.action_edit_noti);
        assertEquals(NotificationEditActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationEditorSavesTokensAndTellsService() {
        NotificationEditActivity editor = Robolectric.buildActivity(NotificationEditActivity.class).setup().get();
        // The token views are looked up by tag. The title list ends as speed then updown, and each
        // change sends message 0 naming its own preference key.
        editor.findViewById(R.id.title_tokens).findViewWithTag("updown").performClick();
        assertArrayEquals(new String[]{"speed", "updown"}, PrefUtils.getTitlePatterns(app));
        assertEquals(PrefUtils.KEY_NOTI_TITLE_PATTERN, lastData(0).getString("key"));
        editor.findViewById(R.id.info_tokens).findViewWithTag("traffic").performClick();
        // Tapping traffic on the info list removes it, leaving month alone.
        assertArrayEquals(new String[]{"month"}, PrefUtils.getInfoPatterns(app));
        assertEquals(PrefUtils.KEY_NOTI_INFO_PATTERN, lastData(0).getString("key"));
    }

    @Test
    public void aboutShowsVersionAndMailsFeedbackOrSaysThereIsNoMailApp() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.3.4.272", text(about, R.id.about_version));
        about.findViewById(R.id.send_feedback).performClick();
        // Feedback is sent through a chooser that wraps an ACTION_SEND intent. The inner intent
        // carries the address and an app-named subject.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback on " + app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(app).checkActivities(true); // nothing resolves: startActivity throws as on a device
        about.findViewById(R.id.send_feedback).performClick();
        // The screen must catch the failed start and show the no-email toast instead of crashing.
        assertEquals(app.getString(R.string.no_email_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appDetailShowsTheAppOfItsUid() {
        install("com.example.bravo", "Bravo", 10003);
        // The screen is given only a uid and finds the package with that uid, here Bravo, through
        // the package manager.
        Intent intent = new Intent(app, AppDetailActivity.class).putExtra("KEY_APP_UID", 10003);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        assertEquals("Bravo", detail.getTitle().toString());
        assertEquals("Bravo", text(detail, R.id.app_label));
        assertEquals("com.example.bravo", text(detail, R.id.app_package));
    }
}
