// Stand-in for FirebaseApp: keeps the application context that the other Firebase stand-ins read.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static Context context;

    public static void initializeApp(Context given) {
        context = given;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return context;
    }
}
