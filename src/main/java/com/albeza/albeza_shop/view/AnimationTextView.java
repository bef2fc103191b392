/*
 * Shows a float as text with two decimals and animates it over one second from zero up to each new
 * value given to setTextAnimation. A new call cancels any run still in progress, and detaching the
 * view cancels it too.
 */
package com.albeza.albeza_shop.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts an amount up from 0.00 to its value.
 */
public class AnimationTextView extends TextView {

    private static final long DURATION = 1000;
    private ValueAnimator animator;

    public AnimationTextView(Context context) {
        super(context);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancelling the earlier run fires its end listener, which writes that run's final value
     * before this run takes over from zero.
     */
    public void setTextAnimation(final float number) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(format((Float) animation.getAnimatedValue()));
            }
        });
        // The end listener writes the exact target, since the last update frame may stop short of
        // it. It also runs when the animation is cancelled.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setText(format(number));
            }
        });
        animator.start();
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale; for example 3.5
     * becomes 3.50.
     */
    private static String format(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops further updates to a detached view; the end listener still sets
        // the final value.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
