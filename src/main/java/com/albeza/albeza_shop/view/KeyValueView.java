/*
 * Builds a full-width row in code. A grey key is sized to its text, and a darker value takes the
 * remaining width with its text aligned to the end, so long values stay on the right side.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One detail row: the key on the left, its value right-aligned.
 */
public class KeyValueView extends LinearLayout {

    private final TextView tvKey;
    private final TextView tvValue;

    public KeyValueView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is 10dp in pixels. At density 2 it is 20px, which gives 30px of padding left and
        // right and 20px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        setPadding(padding * 3 / 2, padding, padding * 3 / 2, padding);
        tvKey = new TextView(context);
        tvKey.setTextColor(0xFF999999);
        tvKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvValue = new TextView(context);
        tvValue.setTextColor(0xFF333333);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvValue.setGravity(Gravity.END);
        addView(tvKey, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        // Keeps at least one padding unit between the key and the value.
        valueParams.leftMargin = padding;
        addView(tvValue, valueParams);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextKey(String key) {
        tvKey.setText(key);
    }

    public void setTextValue(String value) {
        tvValue.setText(value);
    }
}
