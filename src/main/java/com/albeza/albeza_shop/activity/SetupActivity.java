/*
 * Drives the settings screen: it binds the rows and the exit button to one click handler, and that
 * handler routes each tap by view id to another screen or to a dialog. Several branches first read
 * the saved user record (`UserData.getUserDataInSP()`), such as the merchant number, pay-password
 * flag or merchant status, to choose between going on and showing a prompt. The customer-service
 * branch either shows a default phone number or fetches one from the server before offering to
 * dial it. Logging out disconnects any connected payment device, clears the saved session,
 * broadcasts an exit action and opens the login screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class SetupActivity extends BaseActivity implements View.OnClickListener {
    private CustomDialog exitDialog;

    private TitleBar titleBar;
    /**
     * Version and privacy rows are kept as fields because `initView` writes the version text into
     * one of them and `eventOnClick` registers them directly.
     */
    private HorizontalItemView hv_update_version, hv_privacypolicy;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);

        hv_update_version = (HorizontalItemView) getViewById(com.albeza.albeza_shop.R.id.hv_update_version);
        hv_privacypolicy = (HorizontalItemView) getViewById(com.albeza.albeza_shop.R.id.hv_privacypolicy);
        // The version_text resource is used as a format pattern with the version name from
        // `ConfigPorperties` as its argument, and the result becomes the row's right-hand text.
        String versionText = String.format(getString(com.albeza.albeza_shop.R.string.version_text), ConfigPorperties.getInstance().getVersionName());
        hv_update_version.setRightText(versionText);
    }

    @Override
    protected void eventOnClick() {
        // All registrations pass this activity as the listener, so every tap ends in `onClick`,
        // which tells rows apart only by view id.
        setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_update_phone, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_update_pwd, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_update_pay_pwd, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_reset_pay_pwd, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_change_settle_card, this);
        getViewById(com.albeza.albeza_shop.R.id.hv_feedback).setOnClickListener(this);

        hv_update_version.setOnClickListener(this);
        hv_privacypolicy.setOnClickListener(this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.btn_exit, this);
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_setup2;
    }

    @Override
    public void onClick(View v) {
        // Each case matches an id from the layout; a view whose id matches no case does nothing.
        switch (v.getId()) {
            case com.albeza.albeza_shop.R.id.hv_update_phone:
                // Changing the phone needs a merchant number in the saved user data; when it is
                // empty, `AllUtils.showDialog` is shown instead of the change screen.
                if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                    goActivity(ChangePhone1Activity.class);
                } else {
                    AllUtils.showDialog(this);
                }
                break;
            case com.albeza.albeza_shop.R.id.hv_update_pwd:
                goActivity(ChangePass1Activity.class);
                break;
            case com.albeza.albeza_shop.R.id.hv_update_pay_pwd: //修改支付密码
                // The saved pay-password flag picks the flow: if it is true, the change flow
                // opens; if it is false, a prompt offers to open the set-password flow.
                if (UserData.getUserDataInSP().isPay_pwd()) {
                    goActivity(ChangePayPwd1Activity.class);
                } else {
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage("您尚未设置支付密码,请先进行设置");
                    dialog.setCancelable(true);
                    dialog.setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // `SetPayPwd1Activity` serves both setting and resetting, and the
                            // "title" string placed in the bundle is the only difference between
                            // the two launches.
                            bundle.putString("title", getString(com.albeza.albeza_shop.R.string.set_pay_pwd));
                            goActivity(SetPayPwd1Activity.class, bundle);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                }
                break;
            case com.albeza.albeza_shop.R.id.hv_reset_pay_pwd: //重置支付密码
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(com.albeza.albeza_shop.R.string.reset_pay_pwd));
                goActivity(SetPayPwd1Activity.class, bundle);
                break;
            case com.albeza.albeza_shop.R.id.hv_change_settle_card:
                // The settlement-card screen opens only when `AllUtils.isStatusNormal` returns
                // true; otherwise nothing further happens here.
                if (AllUtils.isStatusNormal(mContext)) {
                    goActivity(ChangeCardActivity.class);
                }
                break;
            case com.albeza.albeza_shop.R.id.hv_feedback:
                goActivity(FeedBackActivity2.class);
                break;
            case com.albeza.albeza_shop.R.id.hv_contact_we:
                // With no merchant number the network request is skipped, and passing null makes
                // `showHelpDialog` fall back to the built-in number.
                if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                    showHelpDialog(null);
                } else {
                    getHelpApi();
                }
                break;
            case com.albeza.albeza_shop.R.id.hv_update_version: //版本更新
                goActivity(CheckUpdateActivity.class);
                break;
            case com.albeza.albeza_shop.R.id.hv_privacypolicy: //隐私政策
                Bundle privacy = new Bundle();
                privacy.putString("url", getString(com.albeza.albeza_shop.R.string.privacyagreement));
                privacy.putString("title", getString(com.albeza.albeza_shop.R.string.agreement_text_title2));
                goActivity(WebViewBVActivity.class, privacy);
                break;
            case com.albeza.albeza_shop.R.id.btn_exit://退出
                showExitDialog();
                break;
        }
    }

    /**
     * 判断商户状态 认证失败/审核中/未认证/审核失败  弹出提示窗
     */
    private boolean isStatusNormal() {
        // Only the status string "4" counts as normal. Any other value, null included, shows a
        // prompt and returns false: the registration dialog when there is no merchant number, else
        // the review dialog for that status.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(this);
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        }
        return true;
    }

    /**
     * 客服电话提示
     */
    private void showHelpDialog(String information) {
        // Null or empty input falls back to the lib_phone resource, so the dialog always has a
        // number to show and dial.
        if (TextUtils.isEmpty(information)) {
            information = getString(com.albeza.albeza_shop.R.string.lib_phone);
        }
        // Copied into a final local so the anonymous listener below can capture it.
        final String phone = information;
        CommomDialog.with(mContext).setTitle("温馨提示").setMessage("是否拨打客服电话:\n" + information).setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                // `ACTION_DIAL` only opens the dialer with the number filled in; the user still
                // has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
            }

            @Override
            public void onNegativeClick(View v) {

            }
        }).show();
    }

    //退出APP
    private void showExitDialog() {
        CommomDialog.with(mContext).setTitle("温馨提醒").setMessage("您确定要退出吗？").setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                // A connected payment device is stopped and marked disconnected before the session
                // is cleared. If the manager returns a null `PayManger`, that step is skipped and
                // logout goes on.
                PayMangerUtil payMangerUtil = CustomApplcation.getInstance().getPayMangerUtil();
                if (payMangerUtil.isDeviceConnected()) {
                    LogUtils.d("payManger.isDeviceConnected() 断开设备");
                    PayManger payManger = payMangerUtil.getPayManger();
                    if (payManger != null) {
                        payManger.stopConnectionDevice();
                        payManger.setDeviceConnected(false);
                    }
                }
                // Saved user info and profit data are cleared before the exit broadcast and the
                // login screen, so anything that reacts to the broadcast or the new login screen
                // finds no old session.
                UserData.removeUserInfo();
                ProfitUtil.clear();
                // Sent through `LocalBroadcastManager`, so only receivers in this app that
                // registered for this action string get it.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNegativeClick(View v) {

            }
        }).show();
    }

    //商户获取客服电话
    private void getHelpApi() {
        // The progress dialog opened here is dismissed at the start of both `onError` and
        // `onResponse`.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The request carries the common parameters from `ApiUtil.getParams()` plus the phone
        // number from the saved user data.
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_help_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    // The response is parsed twice. Gson reads only the header's success flag, and
                    // `org.json` then reads body.Information. A missing body or key throws, and
                    // the catch shows the data-exception toast instead of any dialog.
                    if (new Gson().fromJson(response, JsonHeader.class).getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        String Information = body.getString("Information");
                        showHelpDialog(Information);
                    } else {
                        // A failed header still opens the dial prompt, using the default number.
                        showHelpDialog(null);
                    }
                } catch (Exception e) {
                    showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
                }
            }
        });
    }

}
