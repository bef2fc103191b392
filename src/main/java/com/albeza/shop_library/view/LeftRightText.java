/*
 * A horizontal row at least 40dp high with a fixed left caption and a right value, both read from
 * XML attributes. After construction, only the right text can change, through setRightText.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.ABPixelUtil;

public class LeftRightText extends LinearLayout {

    private final TextView tvRight;

    public LeftRightText(Context context) {
        this(context, null);
    }

    public LeftRightText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The minimum height is converted from dp so the row keeps the same physical height on
        // every density; at density 2 it is 80 px.
        setMinimumHeight(ABPixelUtil.dp2px(context, 40));
        LayoutInflater.from(context).inflate(R.layout.lib_left_right_text, this, true);
        // The left view is only a local because nothing changes it after construction.
        TextView tvLeft = findViewById(R.id.lib_lrt_left);
        tvRight = findViewById(R.id.lib_lrt_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftRightText);
        tvLeft.setText(a.getString(R.styleable.LeftRightText_left_text));
        tvRight.setText(a.getString(R.styleable.LeftRightText_right_text));
        a.recycle();
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }
}
