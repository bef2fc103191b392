/*
 * Splits its width into one equal tab per title and draws a bar along the bottom edge, half a tab
 * wide and centred in its tab. The bar's offset is kept in translationX. It is recomputed from the
 * pager's position and fraction on every scroll callback, and from the selected page whenever the
 * size changes. The selected page also decides which title is coloured. Pager events are passed on
 * unchanged to an optional PageChangeListener after the indicator has updated itself.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of equal-width tab titles over a ViewPager. A line under the tabs follows the pager while
 * it scrolls; tapping a title turns the pager to that page.
 */
public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_TEXT_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFFE11229;

    /**
     * Never null. An empty array means no tabs and no bar.
     */
    private String[] titles = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;
    private float translationX;
    private int selectedPosition;
    private ViewPager viewPager;
    private PageChangeListener pageChangeListener;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(COLOR_SELECTED);
        // Bar thickness, 2dp in pixels.
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public void setTitles(String[] titles) {
        // Rebuilds every child, so each child index equals the title index that updateTitleColors
        // compares with selectedPosition.
        this.titles = titles == null ? new String[0] : titles;
        removeAllViews();
        for (int i = 0; i < this.titles.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(this.titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Copied into a final local so each click listener keeps its own page index.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTitleColors();
    }

    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        selectedPosition = position;
        // Places the bar under the starting tab. Before layout getWidth is 0, so onSizeChanged
        // places it again once the width is known.
        scroll(position, 0);
        updateTitleColors();
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    private void scroll(int position, float offset) {
        // The offset is whole tabs times the tab width. At 900px wide with 3 titles the tabs are
        // 300px, and position 1 with offset 0.5 gives 450.
        translationX = tabWidth() * (position + offset);
        invalidate();
    }

    private float tabWidth() {
        return titles.length == 0 ? 0 : (float) getWidth() / titles.length;
    }

    private void updateTitleColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selectedPosition ? COLOR_SELECTED : COLOR_TEXT_NORMAL);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The tab width depends on getWidth, so the bar is placed again on every size change,
        // including the first layout.
        scroll(selectedPosition, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the bar sits on top of the titles.
        super.dispatchDraw(canvas);
        float width = tabWidth();
        if (width <= 0) {
            return;
        }
        // Centres a half-tab bar in its tab: with 300px tabs and translationX 450, it runs from
        // 525 to 675.
        float left = translationX + width / 4;
        canvas.drawRect(left, getHeight() - indicatorHeight, left + width / 2, getHeight(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 toward 1 as the pager moves to the next page, so the bar
        // slides smoothly between tabs.
        scroll(position, positionOffset);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        updateTitleColors();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
