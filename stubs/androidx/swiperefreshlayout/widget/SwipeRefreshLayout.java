package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for androidx's SwipeRefreshLayout, which is not served here. A downward pull that
 * starts while its child is scrolled to the top sets it refreshing and calls the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = Float.NaN;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The spinner's colours; this stand-in draws no spinner. */
    public void setColorSchemeResources(int... colorResIds) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getChildAt(0).canScrollVertically(-1) ? Float.NaN : event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return !refreshing && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any release below the press point refreshes here, and a null listener throws. androidx
        // needs the pull to pass a set distance and skips a missing listener.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && event.getY() > downY) {
            refreshing = true;
            listener.onRefresh();
        }
        return true;
    }
}
