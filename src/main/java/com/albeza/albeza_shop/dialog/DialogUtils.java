/*
 * Static helpers that build and show the app's common dialogs: a two-button navigation prompt, a
 * single-button notice, a hint dialog, a permission-settings prompt, an activation dialog gated on
 * an agreement, and a toast followed by a delayed callback. The single-button notice keeps its
 * AlertDialog in the static `dialog` field, and the three-argument overload reads that field so
 * that a second notice is not stacked on one already showing. showJhDialog reports its outcome
 * through JhListener, and toastSleep reports through ResultCallBack. All methods must be called
 * with a Context that can host a window.
 */
package com.albeza.albeza_shop.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebX5AgreementAct;
import com.albeza.albeza_shop.activity.WebX5SignAgreementAct;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹框通用类
 */
public class DialogUtils {

    /**
     * Replaced on every call to show(), so it only ever refers to the most recently built
     * two-button dialog.
     */
    private static CustomDialog mCustonDialog;
    /**
     * Rebuilt on each call to the four-argument dialogMerAppShow.
     */
    public static AlertDialog.Builder builder;
    /**
     * Holds the last notice dialog; the default button handler and the duplicate check in
     * dialogMerAppShow both read it at the time they run.
     */
    public static AlertDialog dialog;


    /**
     * 弹框
     */
    public static void show(final Context mContext, final Class<?> descClass, String title, int gravity,
                            String content,
                            String leftname, String rightname, final Bundle bundle) {
        // Back and the system cancel can close the dialog, but a touch outside cannot; the left
        // button does nothing beyond what CustomDialog itself does on click.
        mCustonDialog = new CustomDialog(mContext);
        mCustonDialog.setCancelable(true);
        mCustonDialog.setCanceledOnTouchOutside(false);
        mCustonDialog.setTitles(title, gravity);
        mCustonDialog.setMessage(content);
        mCustonDialog.setNegativeButton(leftname, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mCustonDialog.setPositiveButton(rightname, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens descClass with the caller's bundle, passing -1 where showJhDialog passes
                // the request codes 100 and 101.
                ScreenSwitch.switchActivity(mContext, descClass, bundle, -1);
            }
        });
        mCustonDialog.show();
    }

    /**
     * 单按钮提示弹框，已在显示时不重复弹出
     */
    public static void dialogMerAppShow(Context mContext, String title, String msg) {
        // While the previous notice is still visible the call is silently dropped.
        if (dialog != null && dialog.isShowing()) {

        } else {
            // A null listener makes the button simply dismiss the dialog.
            dialogMerAppShow(mContext, title, msg, null);
        }

    }

    /**
     * 单按钮提示弹框
     */
    public static AlertDialog dialogMerAppShow(Context mContext, String title, String msg, View.OnClickListener listener) {
        builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.into_photo_dialog, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
        Button btn_no = (Button) view.findViewById(R.id.btn_screen_confirm);
        tv_title.setText(title);
        tv_content1.setText(msg);
        builder.setView(view);
        dialog = builder.create();
        // The inflated view is set both on the builder and directly on the window so that the
        // window's content is exactly this layout.
        dialog.getWindow().setContentView(view);
        Window window = dialog.getWindow();
        // This LEFT gravity is overridden by the CENTER set a few lines later.
        dialog.getWindow().setGravity(Gravity.LEFT);

        WindowManager windowService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowService.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The window is sized from the display, for example 1080x1920 pixels gives 864 wide and
        // 768 high.
        lp.width = (int) (0.8 * screenWidth);
        lp.height = (int) (screenHeight * 0.4);
        window.setAttributes(lp);
        // Not cancelable, so the button is the only way to close the notice.
        dialog.setCancelable(false);
        if (listener == null) {
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses whatever the static field refers to when the button is clicked.
                    dialog.dismiss();
                }
            });
        } else {
            btn_no.setOnClickListener(listener);
        }


        dialog.show();
        return dialog;
    }

    /**
     * 弹框(单选提示)
     */
    public static void singleDialog(Context context, String msg) {
        // The negative button is hidden and both callbacks are empty, so the positive button only
        // closes the dialog through CommomDialog's own handling.
        CommomDialog.with(context).setTitle(context.getString(R.string.dialog_title)).setMessage(msg).setNegativeVisible(false)
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {

                    }

                    @Override
                    public void onNegativeClick(View v) {
                    }
                }).show();
    }


    /**
     * java.util.Timer runs the task on its own background thread, so callBack.onSucceed(1, "")
     * arrives off the main thread about delayTime milliseconds after the toast; onFailure is never
     * called here.
     */
    public static void toastSleep(Context context, String title, long delayTime, final ResultCallBack callBack) {
        Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the one-shot task ends the timer thread after this single run.
                timer.cancel();
                if (callBack != null)
                    callBack.onSucceed(1, "");
            }
        }, delayTime);
    }

    /**
     * 权限被拒绝后，弹框提醒用户去设置中打开权限
     */
    public static void intoSetPer(final Context context) {
        // Positive opens the system app-details settings screen for the package name given in the
        // Uri, so the user can grant the denied permission there.
        CommomDialog.with(context).setTitle(context.getString(R.string.permission_title)).setMessage(context.getString(R.string.permission_denied))
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_asbplus", null));
                        context.startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }).show();
    }


    /**
     * Builds the activation dialog: highlights the amount in the text, opens the signed or
     * unsigned agreement page, and only lets confirm pass when the agreement switch is off or the
     * agreement is signed.
     */
    public static CommomDialog showJhDialog(final Context mContext, final String froMoney, final String content, final String isSignAgreement, final String isAgreementSwitch, final String url, final String date, final JhListener listener) {
        final CommomDialog mCommomDialog = CommomDialog.with(mContext)
                .setView(R.layout.dialog_shoubijihuo);
        mCommomDialog.setViewListener(new CommomDialog.ContentViewListener() {
            @Override
            public void onView(View v) {
                ImageView iv_dialog_close = (ImageView) v.findViewById(R.id.iv_dialog_close);
                TextView txt_content = (TextView) v.findViewById(R.id.txt_content);
                TextView tv_agreement = (TextView) v.findViewById(R.id.tv_agreement);
                final TextView tv_hint = (TextView) v.findViewById(R.id.tv_hint);
                Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
                // content must be a format string whose placeholder takes froMoney, and froMoney
                // must appear in the result, since indexOf returning -1 would give setSpan a
                // negative start; for example "Pay %s now" with "10.00" gives seven spaces plus
                // "Pay 10.00 now", so the span covers 11 to 16.
                String text = "       " + String.format(content, froMoney);
                int start = text.indexOf(froMoney);
                int end = start + froMoney.length();
                SpannableStringBuilder style1 = new SpannableStringBuilder(text);
                style1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.style_btn_color_nor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                txt_content.setText(style1);


                iv_dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommomDialog.dismiss();
                        if (listener != null) {
                            listener.jhOnClose();
                        }
                    }
                });
                tv_agreement.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the agreement clears any hint shown by an earlier failed
                        // confirm.
                        tv_hint.setVisibility(View.INVISIBLE);
                        // "1" opens the signed view with the date and image URL, "0" opens the
                        // signing view; any other value does nothing.
                        if (TextUtils.equals(isSignAgreement, "1")) {
                            //已签协议
                            Bundle bundle = new Bundle();
                            bundle.putString("url", mContext.getString(R.string.payagreement_url));
                            bundle.putString("title", mContext.getString(R.string.signnature_pay_agreement));
                            bundle.putString("key_flag", "ShopFragment2");
                            bundle.putString("text", date);
                            bundle.putString("key_image", url);
                            // Request codes 100 and 101 let the host activity tell the two
                            // agreement screens apart in its result handling.
                            ScreenSwitch.switchActivity(mContext, WebX5SignAgreementAct.class, bundle, 100);
                        } else if (TextUtils.equals(isSignAgreement, "0")) {
                            //未签协议

                            Bundle bundle = new Bundle();
                            bundle.putString("url", mContext.getString(R.string.payagreement_url));
                            bundle.putString("title", mContext.getString(R.string.signnature_pay_agreement));
                            bundle.putString("key_flag", "ShopFragment2");
                            ScreenSwitch.switchActivity(mContext, WebX5AgreementAct.class, bundle, 101);

                        }
                    }
                }));
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks for which ClickUtils.isFastClick() returns false are ignored.
                        if (!ClickUtils.isFastClick()) return;
                        // With the switch at "1" confirm needs isSignAgreement "1", otherwise it
                        // only reveals the hint; with any other switch value confirm always closes
                        // and calls back.
                        if (TextUtils.equals(isAgreementSwitch, "1")) {
                            if (TextUtils.equals(isSignAgreement, "1")) {
                                mCommomDialog.dismiss();
                                if (listener != null) {
                                    listener.jhCallBack();
                                }

                            } else {
                                tv_hint.setVisibility(View.VISIBLE);

                            }
                        } else {
                            mCommomDialog.dismiss();
                            if (listener != null) {
                                listener.jhCallBack();
                            }
                        }
                    }
                });
            }
        });
        mCommomDialog.show();
        return mCommomDialog;
    }


    /**
     * jhCallBack follows a successful confirm and jhOnClose follows the close icon; in both cases
     * the dialog is already dismissed.
     */
    public interface JhListener {
        void jhCallBack();

        void jhOnClose();
    }

    /**
     * Result callback for toastSleep, which only calls onSucceed.
     */
    public interface ResultCallBack {
        void onSucceed(Object type, String msg);

        void onFailure(Object type, String msg);
    }
}
