// Stand-in for the Answers analytics service: events go to android.util.Log, nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
