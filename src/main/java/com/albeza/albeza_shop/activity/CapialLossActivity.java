/*
 * Shows a merchant's on/off setting for capital-loss insurance reminders as a checkbox, plus an
 * optional advert image. The checkbox starts from the flag saved in UserData. Each tap opens a
 * confirmation dialog. Confirming posts the requested state to the server; success saves the flag
 * locally, and cancelling or any failure puts the checkbox back. Loading the view fetches the
 * advert, which stores a link and a title. Tapping the image posts that link's query parameters
 * and opens the returned address in WebViewBVActivity.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class CapialLossActivity extends BaseActivity {
    private static final String TAG = "CapialLossActivity";
    private CustomDialog mCustomDialog;
    private TitleBar titleBar;
    private CheckBox checkbox_open;
    private ImageView iv_capialloss_advert;
    private String advert_link;
    private String title;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_capialloss;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setLeftText("返回");
        checkbox_open = (CheckBox) getViewById(com.albeza.albeza_shop.R.id.checkbox_open);
        iv_capialloss_advert = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_capialloss_advert);
        getAdertData();
    }

    @Override
    protected void eventOnClick() {
        UserData ud = UserData.getUserDataInSP();
        // The checkbox reflects the saved preference before any listener is attached, so the
        // screen opens in the last confirmed state.
        if(ud.getZjx_everyTimes()) {
            checkbox_open.setChecked(true);
        }else {
            checkbox_open.setChecked(false);
        }
        checkbox_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the checkbox has already toggled itself. When
                // ClickUtils.isFastClick() returns false, that toggle is undone and no dialog is
                // shown.
                if (!ClickUtils.isFastClick()) {
                    checkbox_open.setChecked(!checkbox_open.isChecked());
                    return;
                }
                // This is the state the user is asking for, not the state before the tap.
                boolean isChecked = checkbox_open.isChecked();
                showCapitalLossSetDialog(isChecked);
            }
        });
        iv_capialloss_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // advert_link is null until setAdvertData has run, and getAdvertBannerData returns
                // at once on an empty link, so taps before the advert loads do nothing.
                getAdvertBannerData(advert_link);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the advert with a GET request. On a network error, an empty body or an unparsable
     * body, the failure is only logged or printed, and the image is left untouched.
     */
    private void getAdertData() {
        String url = Util.changeOtherADVURL(Util.ADV_MER_EXCLUSIVE);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        AdvertLoginOrRegRsBean advertRsBean = GsonUtil.GsonToBean(response, AdvertLoginOrRegRsBean.class);
                        if (advertRsBean != null && advertRsBean.isStatus()) {
                            setAdvertData(advertRsBean.getData());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, url);
    }

    /**
     * The link and title are kept only when the advert has a non-empty image. Otherwise the image
     * stays untouched and advert_link stays empty, so taps do nothing.
     */
    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean data) {
        if (data != null && !TextUtils.isEmpty(data.getImg())) {
            iv_capialloss_advert.setVisibility(View.VISIBLE);
            advert_link = data.getLink();
            title = data.getTitle();
            ImageLoaderUtil.LoadImageByAnsy(this, data.getImg(), iv_capialloss_advert);
        }
    }

    private void getAdvertBannerData(String Banner_link) {
        if (TextUtils.isEmpty(Banner_link)) {
            return;
        }
        // putAll runs after merchantNo is set, so a merchantNo key in the link's query string
        // replaces the stored one.
        final Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // For a link of the form "host/path?a=1&b=2", the text "a=1&b=2" goes to Util.spliteURL,
        // its entries are merged into params, and the POST goes to "host/path". A link without "?"
        // is posted to as it is, with only the base params and merchantNo.
        int wenIndex = Banner_link.indexOf("?");
        if (wenIndex >= 0) {
            Map<String, String> postParams = Util.spliteURL(Banner_link.substring(wenIndex + 1));
            params.putAll(postParams);
        }
        final String url = wenIndex >= 0 ? Banner_link.substring(0, wenIndex) : Banner_link;
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        AdvertBannerRsBean advertBanner = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                        // A successful status with non-empty data opens the web page, titled with
                        // the advert's title. A successful status with empty data does nothing. A
                        // failed status shows the server message. A null bean, a parse exception
                        // or an empty body shows the advert load error.
                        if (advertBanner != null) {
                            if (advertBanner.isStatus()) {
                                if (!StringUtils.isEmptySelf(advertBanner.getData())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", title);
                                    bundle.putString("url", advertBanner.getData());
                                    ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                                }
                            } else {
                                showToast(advertBanner.getMsg());
                            }
                        } else {
                            showToast(getString(com.albeza.albeza_shop.R.string.msg_advert_loaderror));
                        }
                    } catch (Exception e) {
                        showToast(getString(com.albeza.albeza_shop.R.string.msg_advert_loaderror));
                    }
                } else {
                    showToast(getString(com.albeza.albeza_shop.R.string.msg_advert_loaderror));
                }
            }
        }, url);
    }

    //资金损失是否提醒

    private void showCapitalLossSetDialog(final boolean isOpen) {
        // isOpen is the state the checkbox was toggled to. It picks the on or off wording and is
        // passed on to the request made on confirm.
        String message;
        if (isOpen) {
            message = "您正在进行开启资金损失险开关操作，请确认此操作";
        } else {
            message = "您正在进行关闭资金损失险开关操作，请确认此操作";
        }
        CommomDialog.with(mContext)
                .setTitle("温馨提醒")
                .setMessage(message)
                .setPositiveButton("确定")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        getZjxEveryTimes(isOpen);
                    }

                    @Override
                    public void onNegativeClick(View v) {
                        // Cancelling restores the checkbox to the state it had before the tap.
                        if (isOpen) {
                            checkbox_open.setChecked(false);
                        }else {
                            checkbox_open.setChecked(true);
                        }
                    }
                }).show();
    }

    //资金损失是否提醒
    public void getZjxEveryTimes(final boolean isOpen) {
        // Sends the new setting for the current merchant. The checkbox and the saved flag change
        // only after the server reports success.
        showProgressDialog();
        String URL = ApiUtil.zjx_everyTimes_url;
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        // The server receives "1" to turn the reminder on and "0" to turn it off.
        params.put("oper", isOpen ? "1" : "0");
        OkHttpClientManager.postAsyn(URL, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_everyTimes_url: response= " + response);
                dismissProgressDialog();
                // An empty response counts as a failure, so the checkbox reverts to its pre-tap
                // state.
                if (response == null || TextUtils.isEmpty(response)) {
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata_erragain));
                    huifuCheckBoxStats(isOpen);
                    return;
                }
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // On success the checkbox is set to isOpen and the flag is saved through
                    // saveUserInfo, so it survives restarts. If the header reports failure, the
                    // checkbox reverts.
                    if (jsonHeader.getHeader().getSucceed()) {
                        UserData ud = UserData.getUserDataInSP();
                        if (!isOpen) {
                            checkbox_open.setChecked(false);
                        }else {
                            checkbox_open.setChecked(true);
                        }
                        ud.setZjx_everyTimes(isOpen);
                        ud.saveUserInfo();
                    } else {
                        huifuCheckBoxStats(isOpen);
                    }
                    // The server's message is shown whether the header reports success or failure.
                    showToast(jsonHeader.getHeader().getErrMsg());
                } catch (Exception e) {
                    // A parse failure, or a response without a header, lands here and also reverts
                    // the checkbox.
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata_erragain));
                    huifuCheckBoxStats(isOpen);
                }

            }
        }, ApiUtil.zjx_everyTimes_url);
    }

    /**
     * Sets the checkbox to the opposite of isOpen, which is the state it had before the user's
     * tap. For example, an attempt to turn the reminder on that fails leaves it unchecked.
     */
    private void huifuCheckBoxStats(boolean isOpen) {

        if (isOpen) {
            checkbox_open.setChecked(false);
        } else {
            checkbox_open.setChecked(true);
        }
    }

}
