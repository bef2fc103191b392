/*
 * Creates one child view for every adapter item, measures each at its natural width and places
 * them edge to edge, shifted left by a scroll offset held between zero and the content width minus
 * the visible width. All touches are intercepted and fed to one GestureDetector, which drags the
 * offset, starts Scroller flings that computeScroll advances, and maps taps to the child under the
 * finger. Adapter changes only set a flag; the children are rebuilt on the next measure pass, and
 * a pending selection is scrolled into view on the next layout.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * AdapterView that lays its items out in one horizontal row and scrolls it by drag and fling.
 * Taps reach the OnItemClickListener with this view as parent; setSelection scrolls an item into
 * view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Starts true so the first measure pass builds the children; set again on any adapter change
     * or new adapter.
     */
    private boolean dataChanged = true;
    /**
     * Current scroll position in pixels from the start of the content, kept within 0..maxOffsetX.
     */
    private int offsetX;
    private int maxOffsetX;
    private int selectedPosition = -1;
    private int pendingSelection = -1;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling, and returning true lets the detector
                // receive the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is positive when the finger moves left, which moves the content
                // forward; scrollContentTo clamps the result.
                scrollContentTo(offsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling, with negative velocity, must raise
                // the offset; the fling stays within 0..maxOffsetX.
                scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxOffsetX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Child bounds already include the scroll offset, so the touch x is compared
                    // directly, and only x is checked. The child index equals the adapter position
                    // because each item has exactly one child.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        offsetX = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // The child index serves as the adapter position, which holds because rebuildChildren adds
        // one child per item, in order.
        if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
            return null;
        }
        return getChildAt(selectedPosition);
    }

    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        pendingSelection = position;
        // The scroll itself happens in onLayout, once the children's widths are known.
        requestLayout();
    }

    private void rebuildChildren() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        // Old children are kept aside so they can be offered to the adapter as convert views after
        // removal.
        List<View> oldChildren = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldChildren.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        // Reuse by index happens only with a single view type, since otherwise the view at that
        // index could be of the wrong type for the item.
        boolean reuse = adapter.getViewTypeCount() == 1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View convertView = reuse && i < oldChildren.size() ? oldChildren.get(i) : null;
            View child = adapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // With preventRequestLayout true, the child is added without asking for another layout
            // pass while measuring.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        rebuildChildren();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int contentWidth = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A positive width is used exactly; WRAP_CONTENT and MATCH_PARENT both give the child
            // its natural width, since the row has no fixed width to match.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            // Child height is unconstrained when this view's height is; the padded height exactly
            // for MATCH_PARENT under an exact height; a positive fixed height exactly; otherwise
            // at most the padded height.
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(heightSize, 0), MeasureSpec.EXACTLY);
            } else if (params.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(heightSize, 0), MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // In AT_MOST and EXACTLY modes the view takes the full offered width, not the content
        // width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentWidth + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, five 200 px items give 1000 px of content; with 600 px visible, the offset
        // ranges over 0..400.
        maxOffsetX = Math.max(0, contentWidth - visibleWidth);
        if (pendingSelection >= 0 && pendingSelection < getChildCount()) {
            int itemLeft = 0;
            for (int i = 0; i < pendingSelection; i++) {
                itemLeft += getChildAt(i).getMeasuredWidth();
            }
            int itemRight = itemLeft + getChildAt(pendingSelection).getMeasuredWidth();
            // The offset moves only as far as needed. Item 4 (800..1000) at offset 0 ends past
            // 600, so the offset becomes 400; item 1 (200..400) at offset 400 starts before it, so
            // the offset becomes 200.
            if (itemLeft < offsetX) {
                offsetX = itemLeft;
            } else if (itemRight > offsetX + visibleWidth) {
                offsetX = itemRight - visibleWidth;
            }
            pendingSelection = -1;
        }
        // Clamping also corrects an offset left too large after the data shrinks or the view
        // grows.
        offsetX = Math.max(0, Math.min(offsetX, maxOffsetX));
        positionChildren();
    }

    private void positionChildren() {
        int childLeft = getPaddingLeft() - offsetX;
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
    }

    private void scrollContentTo(int x) {
        int target = Math.max(0, Math.min(x, maxOffsetX));
        // Children are moved by laying them out again rather than by scrollTo, and an unchanged
        // target skips that work.
        if (target != offsetX) {
            offsetX = target;
            positionChildren();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; each step moves to the scroller's current x and posts another frame
        // until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollContentTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends all touches to the gesture detector, so children never
        // get touch events themselves and item clicks come only from onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
