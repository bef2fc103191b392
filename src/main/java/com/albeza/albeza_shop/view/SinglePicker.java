package com.albeza.albeza_shop.view;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Wheel over a fixed list of strings; reports the index and text of the row it rests on.
 */
public class SinglePicker extends NumberPicker {

    private final ArrayList<String> list;

    public SinglePicker(Context context, ArrayList<String> list) {
        super(context);
        this.list = list == null ? new ArrayList<String>() : list;
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setMinValue(0);
        setMaxValue(Math.max(this.list.size() - 1, 0));
        setDisplayedValues(this.list.isEmpty() ? new String[]{""} : this.list.toArray(new String[0]));
    }

    public int getItemId() {
        return getValue();
    }

    public String getMsg() {
        if (list.isEmpty()) {
            return "";
        }
        return list.get(getValue());
    }
}
