// Stand-in for androidx's MultiDexApplication: on a host that loads all classes at once it is a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
