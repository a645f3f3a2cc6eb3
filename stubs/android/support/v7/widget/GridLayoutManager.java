// Stand-in for the Android support library's GridLayoutManager: tells a RecyclerView how many items go in each row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    /**
     * A span count below 1 is kept, not rejected as by the library.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
