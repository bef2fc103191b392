/*
 * Lists agreement entries and opens each one in a web-view activity. The user and privacy entries
 * open fixed string-resource URLs directly, and the fund entry builds its URL from ApiUtil. The
 * payment entry first asks the server for its sign status through getStatusUrl, and the response
 * decides between a signing screen and a plain viewing screen. The payment and fund entries are
 * hidden when the stored user has no merchant number.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class AgreementAct extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.hv_peopleagreement)
    HorizontalItemView hvPeopleagreement;
    @BindView(R.id.hv_privacypolicy)
    HorizontalItemView hvPrivacypolicy;
    @BindView(R.id.hv_pay_agreement)
    HorizontalItemView hvPayAgreement;
    @BindView(R.id.hv_zhijin_xieyi)
    HorizontalItemView hv_zhijin_xieyi;


    /**
     * Set to "3" when the payment entry is tapped, but getStatusUrl works from its own parameter,
     * which shadows this field.
     */
    private String type = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ageement;
    }

    @Override
    protected void initView() {
        // An empty merchant number hides the payment and fund entries; any other value shows them.
        String merchantNo = UserData.getUserDataInSP().getMerchantNo();
        if (TextUtils.isEmpty(merchantNo)) {
            hvPayAgreement.setVisibility(View.GONE);
            hv_zhijin_xieyi.setVisibility(View.GONE);
        } else {
            hvPayAgreement.setVisibility(View.VISIBLE);
            hv_zhijin_xieyi.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void eventOnClick() {

    }

    @OnClick({R.id.hv_peopleagreement, R.id.hv_privacypolicy, R.id.hv_pay_agreement, R.id.hv_zhijin_xieyi})
    public void onViewClicked(View view) {
        // A fresh bundle for each tap carries the url and, for most entries, a title to the target
        // activity.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.hv_peopleagreement:
                bundle.putString("url", mContext.getString(R.string.useragreement));
                bundle.putString("title", mContext.getString(R.string.agreement_text_title));
                goActivity(WebViewBVActivity.class, bundle);
                break;
            case R.id.hv_privacypolicy:
                bundle.putString("url", mContext.getString(R.string.privacyagreement));
                bundle.putString("title", mContext.getString(R.string.agreement_text_title2));
                goActivity(WebViewBVActivity.class, bundle);
                break;
            case R.id.hv_pay_agreement:
                type = "3";
                // Opens nothing directly; the screen is chosen later, inside the callback of the
                // status request.
                getStatusUrl("3");

                break;
            case R.id.hv_zhijin_xieyi:
                // Appends "1" to the base URL and, unlike the other entries, sets no title.
                bundle.putString("url", ApiUtil.get_zjxExplanation+"1");
                goActivity(WebViewBVActivity.class,bundle);
                break;
        }
    }


    /**
     * Posts the merchant number, type and phone with a signature, then on response opens a screen
     * chosen by type. onViewClicked passes only "3", so the "1" and "2" branches are reached only
     * for other argument values.
     */
    private void getStatusUrl(final String type) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("type", type);
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());

        // AllUtils.sortASCIISign computes signData from the parameters and a constant key before
        // signData is added, so the signature is not part of its own input.
        String signdata = AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY");
        params.put("signData", signdata);

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("response  : " + response);
                try {
                    Gson gson = new Gson();
                    // Any parse failure, or a missing body, throws into the catch, which shows a
                    // data-error toast and opens nothing.
                    Group group = gson.fromJson(response, Group.class);
                    if (TextUtils.equals(type, "1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mContext.getString(R.string.useragreement));
                        bundle.putString("title", mContext.getString(R.string.agreement_text_title));
                        // The body's date and url are passed to the signing screen as "text" and
                        // "key_image".
                        bundle.putString("text", group.getBody().getDate());
                        bundle.putString("key_image", group.getBody().getUrl());
                        bundle.putString("key_flag", "AgreementAct");
                        goActivity(WebX5SignAgreementAct.class, bundle);

                    } else if (TextUtils.equals(type, "2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mContext.getString(R.string.privacyagreement));
                        bundle.putString("title", mContext.getString(R.string.agreement_text_title2));
                        bundle.putString("text", group.getBody().getDate());
                        bundle.putString("key_image", group.getBody().getUrl());
                        bundle.putString("key_flag", "AgreementAct");
                        goActivity(WebX5SignAgreementAct.class, bundle);
                    } else if (TextUtils.equals(type, "3")) {
                        // A sign status of "1" opens the signing activity with the text and image;
                        // any other value opens WebX5AgreementAct without them.
                        if (TextUtils.equals(group.getBody().getIsSignAgreement(), "1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", mContext.getString(R.string.payagreement_url));
                            bundle.putString("title", mContext.getString(R.string.signnature_pay_agreement));
                            bundle.putString("text", group.getBody().getDate());
                            bundle.putString("key_image", group.getBody().getUrl());
                            bundle.putString("key_flag", "AgreementAct");
                            goActivity(WebX5SignAgreementAct.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", mContext.getString(R.string.payagreement_url));
                            bundle.putString("title", mContext.getString(R.string.signnature_pay_agreement));
                            bundle.putString("key_flag", "AgreementAct");
                            goActivity(WebX5AgreementAct.class, bundle);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        };
        // Shown just before posting; both callbacks dismiss it, and the catch dismisses it again.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.getStatusUrl, params, callback, ApiUtil.getStatusUrl);
    }


}
