/*
 * Adds a full-screen overlay to the activity's decor view, paints it with a translucent color and
 * erases a circle or rounded rectangle over the target view's window position. An optional guide
 * view sits centered horizontally just below that hole. show() waits for the target's first layout
 * when it has no width yet, and hide() removes the overlay from its parent. The Builder writes
 * every setting into the one GuideView it wraps.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * First-run overlay: dims the screen except a hole around the target view and shows a custom
 * guide view beside it. Built through Builder.newInstance(activity).
 */
public class GuideView extends RelativeLayout {

    public enum Direction {
        BOTTOM
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    private View targetView;
    private View customGuideView;
    private int radius;
    /**
     * Semi-transparent black, painted over the whole overlay before the hole is erased.
     */
    private int bgColor = 0xCC000000;
    private Direction direction = Direction.BOTTOM;
    /**
     * Null is treated as CIRCULAR.
     */
    private MyShape shape;
    private boolean onclickExit;
    private final RectF targetRect = new RectF();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; this turns drawing back on so the dim layer and the
        // hole get painted.
        setWillNotDraw(false);
        // Clickable so the overlay takes taps instead of letting them reach the views beneath it.
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void show() {
        // Returns silently when there is no target, when the context is not an Activity, or when
        // the overlay is already shown.
        if (targetView == null || !(getContext() instanceof Activity) || getParent() != null) {
            return;
        }
        // A width of 0 means the target is not laid out yet; the listener retries show() after the
        // first layout that gives it a width, and removes itself first so it runs once.
        if (targetView.getWidth() == 0) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (targetView.getWidth() == 0) {
                        return;
                    }
                    targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    show();
                }
            });
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        // Window coordinates serve directly as overlay coordinates because the overlay fills the
        // decor view.
        targetRect.set(location[0], location[1], location[0] + targetView.getWidth(),
                location[1] + targetView.getHeight());
        if (customGuideView != null) {
            // Detached from any earlier parent, since addView throws if the view still has one.
            if (customGuideView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL);
            if (direction == Direction.BOTTOM) {
                // For example, a 100 x 40 target at (50, 200) with no radius set gives a circle of
                // radius 50 centered at y 220, so the guide view starts at 270; as a rectangle it
                // would start at 240.
                params.topMargin = (int) holeBottom();
            }
            addView(customGuideView, params);
        }
        if (onclickExit) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private boolean isCircle() {
        return shape == null || shape == MyShape.CIRCULAR;
    }

    private float holeBottom() {
        if (isCircle()) {
            return targetRect.centerY() + circleRadius();
        }
        return targetRect.bottom;
    }

    private float circleRadius() {
        if (radius > 0) {
            return radius;
        }
        // Without an explicit radius, the circle's diameter equals the target's larger side.
        return Math.max(targetRect.width(), targetRect.height()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer makes CLEAR erase only the dim color, not what lies under the
        // overlay; restoring composites the holed layer onto the screen.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(bgColor);
        if (isCircle()) {
            canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), circleRadius(), clearPaint);
        } else {
            // The same radius rounds the rectangle's corners; 0 gives square corners.
            canvas.drawRoundRect(targetRect, radius, radius, clearPaint);
        }
        canvas.restoreToCount(saved);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            guideView.bgColor = bgColor;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setOnclickExit(boolean onclickExit) {
            guideView.onclickExit = onclickExit;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        /**
         * Returns the same instance on every call, so later Builder calls still change a GuideView
         * already built.
         */
        public GuideView build() {
            return guideView;
        }
    }
}
