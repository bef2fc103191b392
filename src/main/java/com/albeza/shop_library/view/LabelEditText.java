/*
 * A horizontal row that pairs an optional label with a text field, built from an inflated layout
 * and set up from XML attributes: label, hint, input type and maximum length. Callers read the
 * field's trimmed content, set content with the caret moved to the end, or take the EditText
 * itself for anything else.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class LabelEditText extends LinearLayout {

    private final TextView tvLabel;
    private final EditText editText;

    public LabelEditText(Context context) {
        this(context, null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_label_edit_text, this, true);
        tvLabel = findViewById(R.id.lib_label_text);
        editText = findViewById(R.id.lib_label_edit);
        // State saving is off for the inner field because every instance inflates the same child
        // id, and restoring by id could give several rows on one screen the same text.
        editText.setSaveEnabled(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelEditText);
        String label = a.getString(R.styleable.LabelEditText_label_text);
        tvLabel.setText(label);
        // Only a missing label attribute hides the label; an empty string still leaves it visible.
        tvLabel.setVisibility(label == null ? GONE : VISIBLE);
        editText.setHint(a.getString(R.styleable.LabelEditText_hint_text));
        // A value of 0 means the attribute is absent, so the field keeps the input type from its
        // layout.
        int inputType = a.getInt(R.styleable.LabelEditText_input_type, 0);
        if (inputType != 0) {
            setInputType(inputType);
        }
        int maxLength = a.getInt(R.styleable.LabelEditText_max_length, 0);
        // A filter is installed only for a positive length, and it replaces any filters the field
        // already had.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        a.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    public String getEditContent() {
        // Surrounding whitespace is dropped, so " 12 " reads as "12" and a blank field reads as an
        // empty string.
        return editText.getText().toString().trim();
    }

    public void setEditContent(String content) {
        editText.setText(content);
        editText.setSelection(editText.getText().length());
    }

    public void setInputType(int type) {
        // A type made only of flag bits has no class, so TYPE_CLASS_TEXT is added; a bare
        // TYPE_TEXT_FLAG_CAP_WORDS becomes a capitalising text field.
        if ((type & InputType.TYPE_MASK_CLASS) == 0) {
            type |= InputType.TYPE_CLASS_TEXT;
        }
        editText.setInputType(type);
    }
}
