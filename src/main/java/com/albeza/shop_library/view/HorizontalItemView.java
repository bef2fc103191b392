/*
 * Settings-style row: a horizontal LinearLayout that inflates lib_horizontal_item_view into itself
 * and sets a default height, side padding and clickability. It then fills the icon, both texts and
 * the arrow from XML attributes. Setters change the texts, the left text color, the icon and the
 * alert icon later.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.ABPixelUtil;

public class HorizontalItemView extends LinearLayout {

    private final ImageView ivIcon;
    private final TextView tvLeft;
    private final ImageView ivAlert;
    private final TextView tvRight;
    private final ImageView ivArrow;

    public HorizontalItemView(Context context) {
        this(context, null);
    }

    public HorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A 48 dp minimum is 96 px at density 2.0.
        setMinimumHeight(ABPixelUtil.dp2px(context, 48));
        // The 15 dp side padding applies only when XML set none on either side, so a layout's own
        // padding wins; top and bottom padding are kept.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int pad = ABPixelUtil.dp2px(context, 15);
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }
        setClickable(true);
        // Attaching to this view puts the layout's children inside it, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.lib_horizontal_item_view, this, true);
        ivIcon = findViewById(R.id.lib_item_icon);
        tvLeft = findViewById(R.id.lib_item_left_text);
        ivAlert = findViewById(R.id.lib_item_alert);
        tvRight = findViewById(R.id.lib_item_right_text);
        ivArrow = findViewById(R.id.lib_item_arrow);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemView);
        // A missing icon attribute gives null, which hides the icon.
        setLeftIcon(a.getDrawable(R.styleable.HorizontalItemView_left_icon));
        tvLeft.setText(a.getString(R.styleable.HorizontalItemView_left_text));
        tvRight.setText(a.getString(R.styleable.HorizontalItemView_right_text));
        // The arrow shows unless show_arrow is set to false.
        ivArrow.setVisibility(a.getBoolean(R.styleable.HorizontalItemView_show_arrow, true) ? VISIBLE : GONE);
        // Returns the TypedArray for reuse; it must not be read after this.
        a.recycle();
    }

    public void setLeftIcon(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
        // Passing null hides the icon, and any drawable makes it visible.
        ivIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    public String getLeftText() {
        return tvLeft.getText().toString();
    }

    public void setLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public TextView getRightTv() {
        return tvRight;
    }

    public void showAlertIv(boolean show) {
        ivAlert.setVisibility(show ? VISIBLE : GONE);
    }
}
