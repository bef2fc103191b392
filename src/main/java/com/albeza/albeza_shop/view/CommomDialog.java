/*
 * Builds a confirm dialog through chained setters on one instance made by with(), then shows
 * either the inflated default body or a custom layout. The default body's views are found once in
 * the constructor, so setters can run before show(). On the first show, onCreate picks the body
 * and sets the window to 80% of the screen width. Clicks and cancels go to one optional listener.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * Title, message and two buttons; setView replaces the whole body with a custom layout. Either
 * button closes the dialog before the listener hears of it, and cancelling counts as negative.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the default title, message, buttons and divider; it is shown only when no custom view
     * is set.
     */
    private final View defaultView;
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvPositive;
    private final TextView tvNegative;
    private final View buttonLine;
    /**
     * Set by setView; when non-null at onCreate it replaces the default body, and the default
     * buttons with their click wiring are then not shown.
     */
    private View customView;
    private OnCommomDialogListener onCommomDialogListener;

    private CommomDialog(Context context) {
        super(context, R.style.view_CommomDialogStyle);
        defaultView = LayoutInflater.from(context).inflate(R.layout.view_commom_dialog, null);
        tvTitle = (TextView) defaultView.findViewById(R.id.tv_commom_dialog_title);
        tvMessage = (TextView) defaultView.findViewById(R.id.tv_commom_dialog_message);
        tvPositive = (TextView) defaultView.findViewById(R.id.tv_commom_dialog_positive);
        tvNegative = (TextView) defaultView.findViewById(R.id.tv_commom_dialog_negative);
        buttonLine = defaultView.findViewById(R.id.view_commom_dialog_button_line);
        tvPositive.setOnClickListener(this);
        tvNegative.setOnClickListener(this);
        // A cancel, such as a back press, is reported as a negative click, and the listener
        // receives tvNegative as the view even though it was not tapped.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCommomDialogListener != null) {
                    onCommomDialogListener.onNegativeClick(tvNegative);
                }
            }
        });
    }

    public static CommomDialog with(Context context) {
        return new CommomDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once, on the first show, so setView must be called before then; later
        // calls don't change the shown body.
        setContentView(customView != null ? customView : defaultView);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a 1080 px wide screen gives an 864 px wide dialog.
        lp.width = (int) (metrics.widthPixels * 0.8f);
        getWindow().setAttributes(lp);
    }

    public CommomDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public CommomDialog setTitleVisible(boolean visible) {
        tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommomDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    public CommomDialog setMessageGravity(int gravity) {
        tvMessage.setGravity(gravity);
        return this;
    }

    public CommomDialog setPositiveButton(String text) {
        tvPositive.setText(text);
        return this;
    }

    public CommomDialog setNegativeButton(String text) {
        tvNegative.setText(text);
        return this;
    }

    public CommomDialog setPositiveVisible(boolean visible) {
        tvPositive.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateButtonLine();
        return this;
    }

    public CommomDialog setNegativeVisible(boolean visible) {
        tvNegative.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateButtonLine();
        return this;
    }

    public CommomDialog setNegativeColro(int color) {
        tvNegative.setTextColor(color);
        return this;
    }

    public CommomDialog setView(int layoutId) {
        customView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        return this;
    }

    /**
     * Acts only when setView was called earlier, since it hands over the inflated custom view;
     * called before setView it does nothing.
     */
    public CommomDialog setViewListener(ContentViewListener listener) {
        if (customView != null && listener != null) {
            listener.onView(customView);
        }
        return this;
    }

    public CommomDialog setOnCommomDialogListener(OnCommomDialogListener listener) {
        this.onCommomDialogListener = listener;
        return this;
    }

    private void updateButtonLine() {
        // The divider between the buttons shows only when both buttons are visible; hiding either
        // one hides it.
        boolean both = tvPositive.getVisibility() == View.VISIBLE && tvNegative.getVisibility() == View.VISIBLE;
        buttonLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog whether or not a listener is set.
        dismiss();
        if (onCommomDialogListener == null) {
            return;
        }
        // Any click other than the positive button, which with the default body means the negative
        // button, goes to onNegativeClick.
        if (v.getId() == R.id.tv_commom_dialog_positive) {
            onCommomDialogListener.onPositiveClick(v);
        } else {
            onCommomDialogListener.onNegativeClick(v);
        }
    }

    public interface OnCommomDialogListener {
        void onPositiveClick(View v);

        void onNegativeClick(View v);
    }

    public interface ContentViewListener {
        void onView(View view);
    }
}
