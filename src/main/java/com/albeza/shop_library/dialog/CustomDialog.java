/*
 * Builds a dialog with no title bar from lib_custom_dialog, with a transparent window 80% of the
 * screen wide, and offers chainable setters for the title, message, custom content and up to two
 * buttons. Title and message hide themselves when empty. Each button bind works out again whether
 * the divider between the buttons shows, so binding negative then positive or positive then
 * negative gives the same layout. A button click dismisses the dialog before the caller's listener
 * runs.
 */
package com.albeza.shop_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class CustomDialog extends Dialog {

    private final TextView titleView;
    /**
     * Package-private so DialogUtil can set the movement method and highlight color on the
     * message.
     */
    final TextView messageView;
    private final FrameLayout contentLayout;
    private final View line;
    private final TextView negativeBtn;
    private final View btnLine;
    private final TextView positiveBtn;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_custom_dialog);
        Window window = getWindow();
        if (window != null) {
            // The transparent background removes the default window frame behind the layout.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // For example, a screen 1080 pixels wide gives a dialog 864 pixels wide; the height
            // wraps the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.lib_dialog_title);
        messageView = findViewById(R.id.lib_dialog_message);
        contentLayout = findViewById(R.id.lib_dialog_content);
        line = findViewById(R.id.lib_dialog_line);
        negativeBtn = findViewById(R.id.lib_dialog_negative);
        btnLine = findViewById(R.id.lib_dialog_btn_line);
        positiveBtn = findViewById(R.id.lib_dialog_positive);
    }

    public CustomDialog setTitles(String title) {
        return setTitles(title, Gravity.CENTER);
    }

    public CustomDialog setTitles(String title, int gravity) {
        titleView.setText(title);
        titleView.setGravity(gravity);
        // A null or empty title hides the title view entirely.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog setMessage(CharSequence message) {
        return setMessage(Gravity.CENTER, message);
    }

    public CustomDialog setMessage(int gravity, CharSequence message) {
        messageView.setText(message);
        messageView.setGravity(gravity);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog setView(View view) {
        contentLayout.removeAllViews();
        // A view can have only one parent, so it is detached from any earlier parent, and older
        // content is removed first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentLayout.addView(view);
        contentLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveBtn, text, listener);
        return this;
    }

    public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeBtn, text, listener);
        return this;
    }

    public CustomDialog setOneButton(String text, View.OnClickListener listener) {
        // With the negative button hidden, the bind below finds only one visible button and hides
        // the divider between buttons.
        negativeBtn.setVisibility(View.GONE);
        negativeBtn.setOnClickListener(null);
        bindButton(positiveBtn, text, listener);
        return this;
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener just closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Checked after this button is made visible, so the second of two binds turns the divider
        // on.
        boolean both = negativeBtn.getVisibility() == View.VISIBLE && positiveBtn.getVisibility() == View.VISIBLE;
        btnLine.setVisibility(both ? View.VISIBLE : View.GONE);
        // Any button bind shows this line; nothing here hides it again.
        line.setVisibility(View.VISIBLE);
    }
}
