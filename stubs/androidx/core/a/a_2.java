// Stand-in for androidx's ContextCompat: starts a foreground service where the release has them.
package androidx.core.a;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class a_2 {
    private a_2() {
    }

    public static void a(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
