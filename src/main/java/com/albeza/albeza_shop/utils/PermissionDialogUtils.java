/*
 * Shows a two-button consent dialog whose message is styled text built from the app name, with two
 * tappable phrases that each open WebViewActivity using a title and url from string resources. The
 * caller's IResultCallBack learns which button was pressed: the refuse button calls onFailure and
 * the agree button calls onSucess, each with the clicked view. Nothing is kept between calls, so
 * every call builds a new message and new listeners.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;

/**
 * 描述:权限弹框工具类
 */
public final class PermissionDialogUtils {
    /**
     * 隐私权限
     *
     * @param mContext
     * @param mOnResultCallBack
     */
    public static void showPrivacyAuthorityDialog(final Activity mContext, final IResultCallBack mOnResultCallBack) {
        // With no activity or no callback the method returns before building anything, so no
        // dialog appears and no callback fires.
        if (null == mContext || null == mOnResultCallBack) {
            return;
        }

        // The app name is read once and used three times: once in the opening sentence and twice
        // in the closing sentence.
        final String appName = mContext.getResources().getString(R.string.lib_app_name);
        String agreement = String.format("亲爱的用户，感谢您对%s一直以来的信任！我们依据最新的监管要求更新了", appName);
        // The message is built in reading order, with each append followed by the color and
        // 13-size calls for that segment. The two agreement phrases also get a ClickableSpan.
        final CustomDialog mDialog = DialogUtil.getDoubleCustomDialog(mContext, R.string.permisstitle2,
                new SpanUtils()
                        .append(agreement)
                        .setForegroundColor(mContext.getResources().getColor(R.color.huise))
                        .setFontSize(13, true)
                        .append(mContext.getString(R.string.agreement_text))
                        .setSpans(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // WebViewActivity receives the title and url keys through the
                                // intent extras; this link passes the user-agreement resources.
                                Bundle b = new Bundle();
                                b.putString("title", mContext.getString(R.string.useragreementtitle));
                                b.putString("url", mContext.getString(R.string.useragreement));
                                Intent wv = new Intent(mContext, WebViewActivity.class);
                                wv.putExtras(b);
                                mContext.startActivity(wv);
                            }

                            // Left empty so the span skips the default link underline and link
                            // color, leaving the blue foreground set next in the chain as its only
                            // styling.
                            @Override
                            public void updateDrawState(TextPaint ds) {
                            }
                        })
                        .setForegroundColor(mContext.getResources().getColor(R.color.color_0774E4))
                        .setFontSize(13, true)
                        .append("及")
                        .setForegroundColor(mContext.getResources().getColor(R.color.color_999999))
                        .setFontSize(13, true)
                        .append(mContext.getString(R.string.agreement_text2))
                        .setSpans(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Bundle b = new Bundle();
                                // Same launch as the first link, but with the privacy-agreement
                                // title and url resources.
                                b.putString("title", mContext.getString(R.string.agreement_text_title2));
                                b.putString("url", mContext.getString(R.string.privacyagreement));
                                Intent wv = new Intent(mContext, WebViewActivity.class);
                                wv.putExtras(b);
                                mContext.startActivity(wv);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                            }
                        })
                        .setForegroundColor(mContext.getResources().getColor(R.color.color_0774E4))
                        .setFontSize(13, true)
                        .append(String.format("，%s客户端所采集的信息仅用于为您提供优质的服务体验，请您在使用%s前务必仔细阅读。", appName, appName))
                        .setForegroundColor(mContext.getResources().getColor(R.color.huise))
                        .setFontSize(13, true)
                        .create(),
                R.string.unagree, R.string.agree, new View.OnClickListener() {//隐私权限
                    // This first listener is passed in the same position as the refuse label and
                    // reports onFailure.
                    @Override
                    public void onClick(View v) {
                        if (null != mOnResultCallBack) {
                            mOnResultCallBack.onFailure(v);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mOnResultCallBack) {
                            mOnResultCallBack.onSucess(v);
                        }
                    }
                });
        // Showing a dialog on a finishing activity can fail with a window token error, so the show
        // is skipped in that case. The isShowing check avoids showing the same dialog object
        // twice.
        if (!mContext.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 对外回调接口
     */
    public interface IResultCallBack {
        /**
         * Called when the agree button is tapped; v is that button.
         */
        void onSucess(View v);

        /**
         * Called when the refuse button is tapped; v is that button.
         */
        void onFailure(View v);
    }
}
