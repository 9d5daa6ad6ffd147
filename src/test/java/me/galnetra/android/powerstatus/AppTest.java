/*
 * Robolectric tests of App's start-up in each process. startApp fakes the ActivityManager process
 * list so the current pid appears under a chosen process name, then attaches a fresh App and runs
 * onCreate. The tests check that the main process sets up Firebase, the app list and the crash
 * handler, that a ":remote" process skips Firebase but still installs a handler, and that the
 * handler drops RemoteServiceException and forwards other errors.
 */
package me.galnetra.android.powerstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Captured as each test instance is built; restoreHandler puts it back after each test so a
     * handler installed by startApp does not carry into later tests.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /** A second App of this process, started as Android starts one, in the process of the given name. */
    private static App startApp(String processName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = processName;
        process.pid = Process.myPid();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The single entry carries this process's pid, so a lookup by the current pid finds
        // processName.
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        App app = new App();
        // attachBaseContext is protected, so reflection gives the new App the test application's
        // base context before onCreate, as the framework does before creating an App.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        return app;
    }

    @Test
    public void mainProcessStartsEverything() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("feedback@example.com", FirebaseRemoteConfig.getInstance().getString("feedback_email"));
        assertEquals("Net Speed", AppManager.getInstance().getApp(Process.myUid(), true).name);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().endsWith("App$CrashReporter"));
    }

    @Test
    public void remoteProcessSkipsFirebase() {
        App app = startApp("me.galnetra.android.powerstatus:remote");
        // A remote-process App must not become Firebase's context, though it still replaces the
        // default handler.
        assertNotSame(app, FirebaseApp.getContext());
        assertNotSame(original, Thread.getDefaultUncaughtExceptionHandler());

        // Starting a main-process App afterwards in the same test shows Firebase is then set up
        // with that App.
        App main = startApp("me.galnetra.android.powerstatus");
        assertSame(main, FirebaseApp.getContext());
    }

    @Test
    public void crashHandlerDropsRemoteServiceExceptionAndPassesOthersOn() throws Exception {
        List<Throwable> passed = new ArrayList<>();
        // Installed before startApp so the App's handler has it as the previous handler; passed
        // records each error forwarded to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passed.add(ex));
        startApp("me.galnetra.android.powerstatus");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        // Built by reflection because RemoteServiceException is not public API.
        Throwable remote = (Throwable) Class.forName("android.app.RemoteServiceException")
                .getConstructor(String.class).newInstance("bad notification");
        handler.uncaughtException(Thread.currentThread(), remote);
        assertTrue(passed.isEmpty());

        IllegalStateException other = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), other);
        assertEquals(Collections.singletonList(other), passed);
    }
}
