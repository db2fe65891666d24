/*
 * This stub accepts setStackFromEnd, unlike androidx's GridLayoutManager, which throws on it.
 */
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for androidx's GridLayoutManager, which is not served here: spanCount items per row.
 */
public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, RecyclerView.VERTICAL, false);
        this.spanCount = spanCount;
    }
}
