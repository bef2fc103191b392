/*
 * A popup window built from a layout resource through a fluent builder. The builder collects the
 * size, animation, dim level and click wiring, and create() inflates the layout and applies the
 * settings. The inflated view goes to ViewInterface before create() returns, so listeners are
 * attached before the popup is shown. showAtLocation dims the hosting activity's window to the
 * chosen level, and dismiss sets it back to full opacity.
 */
package com.albeza.albeza_shop.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup built from a layout through with(context)...create(). The builder hands the inflated
 * view to ViewInterface before the popup exists; the activity behind is dimmed to the background
 * level while the popup shows.
 */
public class CommonPopupWindow extends PopupWindow {

    private final Context context;
    /**
     * This is the window alpha applied to the activity while the popup is up; 1 leaves the
     * activity undimmed.
     */
    private final float backgroundLevel;

    private CommonPopupWindow(Context context, View contentView, int width, int height, float backgroundLevel) {
        super(contentView, width, height);
        this.context = context;
        this.backgroundLevel = backgroundLevel;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The dim is applied only here; other show calls leave the activity's alpha unchanged,
        // although dismiss still resets it to 1.
        setWindowAlpha(backgroundLevel);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // The dim applies only when the popup was built with an Activity, because only an Activity
        // exposes a window. A level of 0 or below is ignored rather than making the activity fully
        // transparent.
        if (!(context instanceof Activity) || alpha <= 0f) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        /**
         * -1 means no animation style was chosen, so create() keeps the popup's default animation.
         */
        private int animationStyle = -1;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * The default of 1 means the activity is not dimmed unless setBackGroundLevel lowers it,
         * for example to 0.5.
         */
        private float backgroundLevel = 1f;
        private boolean outsideTouchable = true;
        private ViewInterface viewInterface;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBackGroundLevel(float level) {
            this.backgroundLevel = level;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface viewInterface) {
            this.viewInterface = viewInterface;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            // Inflating with a null parent means the layout root's own layout_ size attributes are
            // not used; the popup's size comes from width and height instead.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow popupWindow = new CommonPopupWindow(context, view, width, height, backgroundLevel);
            if (animationStyle != -1) {
                popupWindow.setAnimationStyle(animationStyle);
            }
            // A transparent background keeps the layout's own look while giving the popup a
            // background, which goes together with the outside-touch and focus flags set below.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(outsideTouchable);
            popupWindow.setFocusable(true);
            if (viewInterface != null) {
                // This runs before the popup is returned, so the caller finds child views and sets
                // click listeners on the same inflated view the popup shows.
                viewInterface.getChildView(view, layoutResId);
            }
            return popupWindow;
        }
    }
}
