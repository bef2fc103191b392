/*
 * Keeps its own copy of the strings, shows them as wheel labels, and uses wheel positions directly
 * as list indexes. Two platform listeners feed one OnSelectListener: value changes report
 * selecting, and the end of a scroll reports endSelect. scrollState carries the scroll phase
 * between them. A value change while the wheel is idle counts as both selecting and ending, and
 * nothing is reported while the list is empty.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings. selecting reports every row passed while the wheel moves; endSelect reports
 * the row it stops on. setDefault moves the wheel without reporting.
 */
public class ScrollerNumberPicker extends NumberPicker {

    private final List<String> data = new ArrayList<>();
    private OnSelectListener onSelectListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        // Passes the picker's own list. setData copies it before clearing, so the wheel starts
        // with a single blank row.
        setData(data);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onSelectListener == null || data.isEmpty()) {
                    return;
                }
                onSelectListener.selecting(newVal, getSelectedText());
                // A change with no scroll in progress is a complete selection, so endSelect
                // follows at once.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    onSelectListener.endSelect(newVal, getSelectedText());
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                int oldState = scrollState;
                scrollState = state;
                // Only a move into idle from scrolling or flinging ends a selection, so repeated
                // idle reports don't fire it again.
                if (state == SCROLL_STATE_IDLE && oldState != SCROLL_STATE_IDLE
                        && onSelectListener != null && !data.isEmpty()) {
                    onSelectListener.endSelect(getValue(), getSelectedText());
                }
            }
        });
    }

    public void setData(List<String> list) {
        // Copying first means a caller may pass this picker's own list, or keep changing theirs,
        // without affecting the wheel.
        List<String> copy = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        data.clear();
        data.addAll(copy);
        // The labels are cleared before the range changes so the old labels are not checked
        // against the new bounds.
        setDisplayedValues(null);
        setMinValue(0);
        setValue(0);
        setMaxValue(Math.max(data.size() - 1, 0));
        setDisplayedValues(data.isEmpty() ? new String[]{""} : data.toArray(new String[0]));
    }

    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            setValue(index);
        }
    }

    public int getListSize() {
        return data.size();
    }

    public String getSelectedText() {
        if (data.isEmpty()) {
            return "";
        }
        return data.get(getValue());
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
