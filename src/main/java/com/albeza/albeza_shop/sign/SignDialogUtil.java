/*
 * Sends the daily sign-in for the current merchant number and reports the outcome. When the
 * reply's header is not successful, errMsg is shown as a toast. On success, remaining is updated
 * if the body carries it, the server's message (or a default text) is shown, and a local broadcast
 * tells other screens the sign-in worked. An unreadable reply or a network failure ends in an
 * error toast instead.
 */
package com.albeza.albeza_shop.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.Map;

/**
 * The daily sign-in of the rebate activity (coupon/sign). remaining is the number of sign-ins the
 * server says are left today, -1 until the first answer. A successful sign-in shows the server's
 * message and sends the local broadcast "com.cn.albeza.sign.succ".
 */
public class SignDialogUtil {
    private static final String ACTION_SIGN_SUCC = "com.cn.albeza.sign.succ";

    /**
     * Shared across the app and written only by a successful reply whose body has a "remaining"
     * key; otherwise it keeps its previous value.
     */
    public static int remaining = -1;

    private static final SignDialogUtil INSTANCE = new SignDialogUtil();

    public static SignDialogUtil getInstance() {
        return INSTANCE;
    }

    public void sign(final Context context) {
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data stored in preferences, so a user must
        // already be stored before this call.
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.sign_in_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, context.getString(R.string.core_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("SignDialogUtil", "sign: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without a header object throws here and ends up in the catch below
                    // as a data-error toast.
                    JSONObject header = json.getJSONObject("header");
                    String msg = header.optString("errMsg");
                    if (!header.optBoolean("succeed")) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject body = json.optJSONObject("body");
                    if (body != null && body.has("remaining")) {
                        // getInt throws when the value is not a number, so a malformed count is
                        // also reported as a data error.
                        remaining = body.getInt("remaining");
                    }
                    showResult(context, TextUtils.isEmpty(msg) ? context.getString(R.string.core_sign_success) : msg);
                    // The broadcast goes out only after the result has been shown, and only on
                    // success; receivers of "com.cn.albeza.sign.succ" can refresh from the updated
                    // remaining.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SIGN_SUCC));
                } catch (Exception e) {
                    LogUtils.d("SignDialogUtil", "sign reply unreadable: " + e);
                    Toast.makeText(context, context.getString(R.string.core_data_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, ApiUtil.sign_in_url);
    }

    private void showResult(Context context, String msg) {
        // A dialog is used only for a live Activity, since showing one on a finishing activity or
        // a non-activity context would fail; other contexts get a toast.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new CustomDialog(context)
                    .setTitles(context.getString(R.string.core_sign_success))
                    .setMessage(msg)
                    .setOneButton("确定", null)
                    .show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
