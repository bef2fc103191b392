/*
 * initView shows the installed version name. eventOnClick attaches the download button and posts
 * the app number to the public-data endpoint. A successful reply stores downFlag, downloadUrl and
 * verDesc in static fields of AppUpdateUtil, and showResult reads them back, so values from an
 * earlier check persist when a later one fails.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.Map;

/**
 * 版本更新: the installed version and, from the public data, whether a newer one can be downloaded.
 */
public class CheckUpdateActivity extends BaseActivity {
    private TextView tv_update_desc;
    private Button btn_update;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_update;
    }

    @Override
    protected void initView() {
        TextView tv_version = getViewById(R.id.tv_version);
        tv_version.setText(String.format(getString(R.string.version_text), ConfigPorperties.getInstance().getVersionName()));
        tv_update_desc = getViewById(R.id.tv_update_desc);
        btn_update = getViewById(R.id.btn_update);
    }

    @Override
    protected void eventOnClick() {
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdateUtil.downFile(mContext, null);
            }
        });
        Map<String, String> params = ApiUtil.getParams();
        params.put("appType", ConfigPorperties.getInstance().getAppNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                // Even on a network error the screen shows a result, built from whatever
                // AppUpdateUtil already holds.
                showResult();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("check update : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a header with succeed set to true updates the statics. A missing header
                    // throws and ends up at the toast in the catch.
                    if (jsonObject.getJSONObject("header").getBoolean("succeed")) {
                        // getInt throws if downFlag is absent or not numeric, which also skips the
                        // next two assignments. The value is stored as a String, so 1 becomes "1".
                        AppUpdateUtil.downFlag = String.valueOf(jsonObject.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = jsonObject.optString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.optString("verDesc");
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
                // This sits after the catch, so a malformed reply still refreshes the text and the
                // button.
                showResult();
            }
        }, ApiUtil.get_pub_data);
    }

    private void showResult() {
        // Example: a downFlag of "1" offers the update and shows the button, while null, "" or "0"
        // give the latest-version text and hide it.
        boolean hasUpdate = !TextUtils.isEmpty(AppUpdateUtil.downFlag) && !"0".equals(AppUpdateUtil.downFlag);
        tv_update_desc.setText(hasUpdate ? "发现新版本\n" + AppUpdateUtil.verDesc : "已是最新版本");
        btn_update.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending check so its callback does not touch the views of a destroyed screen.
        OkHttpClientManager.cancel(ApiUtil.get_pub_data);
    }
}
