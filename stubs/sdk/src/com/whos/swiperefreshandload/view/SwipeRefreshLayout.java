// Stand-in for the com.whos "swiperefreshandload" SwipeRefreshLayout (not served by any registry): the
// androidx SwipeRefreshLayout (pull down to refresh) plus load more: pulling up when the list inside
// shows its last item calls OnLoadListener.onLoad and shows a spinner at the bottom until setLoading(false).
package com.whos.swiperefreshandload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final View circleView;
    private final int touchSlop;
    private ProgressBar footer;
    private OnLoadListener loadListener;
    private Mode mode = Mode.BOTH;
    private boolean loading;
    private boolean loadNoFull = true;
    private float downY;
    private boolean loadTriggered;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The androidx SwipeRefreshLayout adds its spinner view as a child in its constructor, so
        // child 0 here is that spinner, which getTarget skips along with the footer.
        circleView = getChildAt(0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }

    /**
     * PULL_FROM_START: refresh only; PULL_FROM_END: load more only; BOTH: both gestures.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        setEnabled(mode != Mode.PULL_FROM_END);
    }

    /**
     * With false, a list whose items all fit on screen never asks for more.
     */
    public void setLoadNoFull(boolean loadNoFull) {
        this.loadNoFull = loadNoFull;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading && footer == null) {
            footer = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            addView(footer);
        }
        if (footer != null) {
            footer.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                loadTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A load starts at most once per gesture, and only once the finger has moved up by
                // more than the touch slop from where it went down. With a slop of 16 px, a move
                // from y=500 to y=480 (20 px) starts a load, and loadTriggered blocks repeats
                // until the next ACTION_DOWN.
                if (!loadTriggered && downY - ev.getY() > touchSlop && canLoad()) {
                    loadTriggered = true;
                    setLoading(true);
                    loadListener.onLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        View target = getTarget();
        if (loadListener == null || mode == Mode.PULL_FROM_START || loading || isRefreshing() || target == null) {
            return false;
        }
        boolean atEnd = !target.canScrollVertically(1);
        boolean full = target.canScrollVertically(-1);
        // A list that can scroll neither way fits on screen (atEnd true, full false), so it asks
        // for more only while loadNoFull is true.
        return atEnd && (full || loadNoFull);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != circleView && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (footer != null) {
            footer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (footer != null) {
            int width = footer.getMeasuredWidth();
            int height = footer.getMeasuredHeight();
            int x = (getMeasuredWidth() - width) / 2;
            int y = getMeasuredHeight() - getPaddingBottom() - height;
            footer.layout(x, y, x + width, y + height);
        }
    }
}
