// Stand-in for androidx's ActivityCompat: the app calls only what it has from ContextCompat.
package androidx.core.app;

import androidx.core.content.ContextCompat;

public final class ActivityCompat extends ContextCompat {
    private ActivityCompat() {
    }
}
