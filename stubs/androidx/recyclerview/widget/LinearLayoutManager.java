// Stand-in for androidx's LinearLayoutManager: the stand-in RecyclerView always lays its rows out in one column.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
