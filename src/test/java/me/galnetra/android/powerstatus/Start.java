/*
 * Runs the app's start path under Robolectric and prints what a user would see. A launcher
 * activity is set up, then the service start and the activity start it left recorded are built by
 * hand from their intents. The test alternates short sleeps with draining the main looper so that
 * posted work reaches the screen. It then prints the visible texts of the home window and the
 * title and text of the service's last foreground notification.
 */
package me.galnetra.android.powerstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The start command (see README): the launcher under App starts the service and the home screen;
 * after a few ticks it prints the home screen's texts and the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchAppActivity.class).setup();
        // Robolectric records start requests instead of performing them, so each started component
        // is taken from the queue in the order below and built explicitly.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        ServiceController<SpeedService> service = Robolectric.buildService(SpeedService.class, serviceIntent)
                .create().startCommand(0, 1);
        Intent home = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Thirty rounds of 100 ms give about three seconds of wall time; each idle() runs whatever
        // has been posted to the main looper by then.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== Home screen");
        print(main.getWindow().getDecorView());
        // getLastForegroundNotification gives null if startForeground was never called, and the
        // reads of extras below would then throw.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        System.out.println("== Notification");
        System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        service.destroy();
    }

    private static void print(View view) {
        // Depth-first in child order, a TextView is printed only if it and all its ancestors are
        // visible and its text is not empty. A TextView is never descended into, and any other
        // non-group view is skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
