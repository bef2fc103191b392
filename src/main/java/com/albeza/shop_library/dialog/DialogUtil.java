/*
 * Factory methods that set up CustomDialog for three uses. One builds a two-button confirm whose
 * message can hold tappable links, one builds a one-button notice, and one builds a progress
 * dialog that hosts lib_progress_dialog as custom content and ignores touches outside. Dialogs
 * come back unshown, so callers call show themselves.
 */
package com.albeza.shop_library.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class DialogUtil {

    public static CustomDialog getDoubleCustomDialog(Context context, int titleRes, CharSequence message,
                                                     int negativeRes, int positiveRes,
                                                     View.OnClickListener negativeListener,
                                                     View.OnClickListener positiveListener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles(context.getString(titleRes));
        dialog.setMessage(message);
        // LinkMovementMethod makes clickable spans in the message respond to taps, and a highlight
        // color of 0, fully transparent, hides the tap highlight.
        dialog.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.messageView.setHighlightColor(0);
        // The divider between the two buttons appears whichever of these two binds runs first.
        dialog.setNegativeButton(context.getString(negativeRes), negativeListener);
        dialog.setPositiveButton(context.getString(positiveRes), positiveListener);
        return dialog;
    }

    public static CustomDialog getOneCustomDialog(Context context, String title, String message,
                                                  String buttonText, View.OnClickListener listener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles(title);
        dialog.setMessage(message);
        dialog.setOneButton(buttonText, listener);
        return dialog;
    }

    public static CustomDialog getHorizontalProgressDialog(Context context) {
        return getHorizontalProgressDialog(context, null);
    }

    public static CustomDialog getHorizontalProgressDialog(Context context, String message) {
        CustomDialog dialog = new CustomDialog(context);
        // Inflated with no parent because setView adds it to the dialog's content frame.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_progress_dialog, null);
        // A null or empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.lib_progress_text)).setText(message);
        }
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
