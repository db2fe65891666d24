package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for androidx's LinearLayoutManager, which is not served here: one item per row, in
 * reverse order with setReverseLayout. Items gravitate to the bottom when exactly one of
 * reverseLayout and stackFromEnd is set, as in the real one.
 */
public class LinearLayoutManager {
    int spanCount = 1;
    boolean reverseLayout;
    boolean stackFromEnd;

    /**
     * The orientation is ignored and items always stack vertically, unlike androidx, which honours
     * HORIZONTAL.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
    }
}
