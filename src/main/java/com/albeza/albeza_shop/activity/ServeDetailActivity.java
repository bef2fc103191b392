/*
 * Shows one service-point application, picked by the bpId launch extra, in one of five modes taken
 * from the "tag" extra: apply, update, fail, checking or success. It loads the application's
 * detail from the server into the shared list fields. It then lets the user open sub-screens for
 * photos, basic, operating and settlement info, rates and limits. Edited lists come back through
 * onActivityResult and are copied into those same list objects. On confirm, checkUpate gathers
 * changed items into updateparams and sets per-field unchanged flags. For a failed application
 * these flags decide whether the resubmit goes straight to the update endpoint or first through
 * the three-element check and/or the license check.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务类 ： 申请 查看 详情 编辑 修改
 */
public class ServeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row views that each open a sub-screen. checkoutIsShowRed turns a row's left text red when an
     * item routed to it has status "2"; nothing in this class turns it back.
     */
    private HorizontalItemView photoView,basicView,busView,settleView,rateView,limitView;
    /**
     * Shows the failure cause in fail mode and the server remark in the other modes, as set by the
     * detail callbacks.
     */
    private TextView txtDesorfail;
    private Button btnConfirm,btnCancel;
    /**
     * Stays null until a detail response assigns it; onClick checks for null so rows do nothing
     * before data arrives. onActivityResult refills the lists in place rather than replacing them.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> listPhotoBean;
    private ServerPhotoInfo.BodyBean.MerInfoBean merInfoBean;
    private List<ServerPhotoInfo.BodyBean.ManagementBean> listManagementBean;
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;
    private List<ServerPhotoInfo.BodyBean.RateListBean> listRateListBean;
    private List<ServerPhotoInfo.BodyBean.QuotaListBean> listQuotaListBean;
    /**
     * Mode read from the "tag" extra. It selects the detail endpoint, the submit endpoint, the
     * button layout and the isUpgraded value.
     */
    private String type = "";
    /**
     * Rebuilt on every confirm tap and filled by checkUpate. Both submit methods add it last, so
     * its keys override earlier params with the same name.
     */
    Map<String, String> updateparams;
    /**
     * Cleared by checkoutIsShowRed as soon as any photo or account item has status "2".
     */
    private boolean isUpdate = true;
    /**
     * Starts at "-1" and is replaced in initView by the "bpid" extra before any request is built.
     */
    private String bpId = "-1"; //业务点ID
    /**
     * Read from the launch extras only in apply and update modes, and sent as "sn" and "pasmNo" by
     * reqUpdateServerDetail and reqUpdateApplyMerInfo.
     */
    private String ksn = "",scanCode = "";
    private boolean isCheck = false; //检查是否有人脸识别
    /**
     * Copied from the photo screen's result (request 103). When true, checkCardNo sends an empty
     * cardAccountNo.
     */
    private boolean isFailed = false; //检查照片 是否失败
    private String livenessResult = ""; //人脸识别 结果
    /**
     * Comes from the photo screen's result. checkCardNo turns null or empty into "1" unless
     * isFailed is set, in which case it becomes "".
     */
    private String bankNo;
    private ServerPhotoInfo.BodyBean.ItemPhotoBean photoinfo;
    /**
     * Defaults to "1" and takes the server value in reqServerDetail when that value is non-empty.
     * Type "1" skips the license check and reads the operating address from the management list.
     */
    private String merchantType = "1"; //注册商类型
    /**
     * From the "tag2" extra. leaveAfterSubmit goes to HomeActivity only when it equals
     * "ChoseMerchantTypeAct".
     */
    private String pageTag = "";

    /**
     * 申请页面信息
     */
    private String bankMobilePhone = "";
    /**
     * Each of these flags is true while its field is unchanged. checkUpate sets a flag false when
     * the matching status "2" item was edited, and true when that item is not flagged. A flag
     * whose item is missing from the list keeps its value from an earlier tap.
     */
    private boolean accountNameBol = true;
    private boolean accountIDcardBol = true;
    private boolean accountBankMobileBol = true;
    private boolean accountNoBol = true;
    private String accountName,accountIDcard,accountNo;

    /**
     * 营业执照
     */
    private boolean yyzzqcBol = true;
    /**
     * License flags follow the same rule as the account flags. checkUpdateMerinfo and
     * checkBaseInfoApi use them to decide whether checkLicenseCheck must run.
     */
    private boolean yyzzbhBol = true;
    private boolean yyzzdqBol = true;

    /**
     * License values captured by checkUpate, edited or not, so checkLicenseCheck can send the full
     * set.
     */
    private String yyzzqc,yyzzbh,yyzzdq;
    /**
     * Filled by reqAutoChannel from the server response. The values sent with a submit are the
     * ones resolved by ChannelUtil, not the spares; they stay empty if the photo row was never
     * opened.
     */
    private String ocr = "";
    private String ocr_spare = "";
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";

    @Override
    protected void initView() {
        // Binds the views first; the list fields stay null until a detail response comes back.
        photoView = (HorizontalItemView) getViewById(R.id.serve_detail_certificate);
        basicView = (HorizontalItemView) getViewById(R.id.serve_detail_basic_info);
        busView = (HorizontalItemView) getViewById(R.id.serve_detail_operate_info);
        settleView = (HorizontalItemView) getViewById(R.id.serve_detail_account_info);
        rateView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_rate);
        limitView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_limit);
        txtDesorfail = (TextView) getViewById(R.id.serve_detail_serve_describe);
        btnConfirm =  (Button) getViewById(R.id.serve_detail_serve_confirm);
        btnCancel = (Button) getViewById(R.id.serve_detail_serve_cancel);

        // The launch values are copied into fields here. onClick later reuses the bundle field for
        // outgoing extras without affecting the mode.
        type = bundle.getString("tag");
        pageTag = bundle.getString("tag2");
        bpId = bundle.getString("bpid");
        // The dialog is shown before the branch. If type matches none of the five modes, no
        // request is sent.
        showProgressDialog();
        // Apply and update both need the device serial and scan code and use the query endpoint.
        // Fail, checking and success load the stored detail with reqServerDetail.
        if ("apply".equals(type)){
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();
        } else if ("fail".equals(type)){
            reqServerDetail();
        } else if ("update".equals(type)){
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();
        } else if ("checking".equals(type)||"success".equals(type)){
            reqServerDetail();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void eventOnClick() {
        // Routes all eight views to this activity's onClick, which dispatches on the view id.
        photoView.setOnClickListener(this);
        basicView.setOnClickListener(this);
        busView.setOnClickListener(this);
        settleView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        limitView.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.serve_detail_certificate:
                     // The photo row first asks the server for the channel and OCR settings.
                     // ServerPhotoActivity is opened only from inside reqAutoChannel's callback.
                     if (listPhotoBean!=null)
                    {
                        reqAutoChannel();
                    }
                break;
            // The settlement and operating rows do not open directly: reqAddress stores the city
            // lists and opens the matching screen from its callback.
            case R.id.serve_detail_account_info:
                if (listPrayerBean!=null){
                    reqAddress("serve_detail_account_info");
                }
                break;
            case R.id.serve_detail_basic_info:
                if (merInfoBean!=null){
                    // ServerBasicActivity always gets tag "fail", whatever the mode. Its result
                    // (request 104) replaces the contents of listPrayerBean.
                    bundle = new Bundle();
                    bundle.putSerializable("merinfo", merInfoBean);
                    // Gson builds ArrayList instances for List fields by default, so the casts to
                    // Serializable hold for server-loaded lists.
                    bundle.putSerializable("account", (Serializable) listPrayerBean);
                    bundle.putString("tag","fail");
                    goActivityForResult(ServerBasicActivity.class, bundle, 104);
                }
                break;
            case R.id.serve_detail_operate_info:
                if (listManagementBean!=null){
                    reqAddress("serve_detail_operate_info");
                }
                break;
            case R.id.serve_detail_serve_rate:
                if (listRateListBean!=null){
                    bundle = new Bundle();
                    bundle.putSerializable("rate", (Serializable) listRateListBean);
                    // Rates and limits are opened without a request code, so no result comes back
                    // and these two lists never change on this screen.
                    goActivity(ServerFeeActivity.class, bundle);
                }
                break;
            case R.id.serve_detail_serve_limit:
                if (listQuotaListBean!=null){
                    bundle = new Bundle();
                    bundle.putSerializable("limit", (Serializable) listQuotaListBean);
                    goActivity(ServerLimitActivity.class, bundle);
                }
                break;
            case R.id.serve_detail_serve_confirm:
                // A fresh map on each tap keeps keys from an earlier, rejected attempt out of this
                // submit. checkUpate returns false, with a toast, at the first flagged item the
                // user has not edited.
                updateparams = new HashMap<>();
                if (checkUpate()){
                    // Only fail mode goes through the three-element and license checks. Apply and
                    // update post straight to reqUpdateApplyMerInfo, and checking or success never
                    // get here because their confirm button is hidden.
                    if ("fail".equals(type)){
                        checkUpdateMerinfo();
                    } else if ("apply".equals(type)){
                        //调用 申请 修改接口
                        reqUpdateApplyMerInfo();
                    }else if ("update".equals(type)){
                        //调用 申请 修改接口
                        reqUpdateApplyMerInfo();
                    }
                }
                break;
            case R.id.serve_detail_serve_cancel:
                // checkoutIsShowRed sets this button to GONE in each of the five modes it handles.
                reqCancelServerDetail();
                break;
        }
    }

    /**
     * Picks the fail-mode submit path from the unchanged flags. Example: with merchantType "2" and
     * only the license name edited, the account flags are all true and yyzzqcBol is false, so the
     * second branch calls checkLicenseCheck. If the card number was edited, accountNoBol is false
     * and checkBaseInfoApi runs first.
     */
    private void checkUpdateMerinfo() {
        if(accountIDcardBol&&accountBankMobileBol&&accountNoBol&&accountNameBol&&yyzzqcBol&&yyzzbhBol&&yyzzdqBol)
        {
            //更新商户信息
            reqUpdateMerInfo();
        }else if(accountIDcardBol&&accountBankMobileBol&&accountNoBol&&accountNameBol)
        {
            //不改了  是个人证件照 就行  否则是企业证件照
            if("1".equals(merchantType))
            {
                // Personal merchants, type "1", need no license check, so changed license fields
                // alone go straight to the update.
                reqUpdateMerInfo();
            }else{
                // For the other merchant types, changed license fields must pass
                // checkLicenseCheck, which calls reqUpdateMerInfo on success.
                checkLicenseCheck();
            }
        }else {
            //调用三码验证
            checkBaseInfoApi();
        }
    }

    /**
     * 检查自动跳转运营商
     */
    private void reqAutoChannel() {
        // Fetches the channel and OCR settings the photo screen needs, then opens that screen.
        // Failures show a toast and leave this screen as it is.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number and bpId are sent only in fail and success modes. Apply, update and
        // checking send just the base params.
        if (TextUtils.equals(type,"fail")||TextUtils.equals(type,"success"))
        {
            params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
            params.put("bpId", bpId);
        }
        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    String errMsg = header.getString("errMsg");
                    if (succeed) {

                        JSONObject body = jsonObject.getJSONObject("body");
                        // A successful header without the autoMbpChannel key is handled like a
                        // network error, and the photo screen does not open.
                        if (body.has("autoMbpChannel"))
                        {
                            autoMbpChannel = body.getString("autoMbpChannel");
                            ocr = body.optString("ocr");
                            ocr_spare = body.optString("ocr_spare");
                            autoMbpChannel_spare = body.optString("autoMbpChannel_spare");
                            // ChannelUtil chooses between each primary value and its spare. The
                            // chosen values stay in fields, so later submits send them.
                            ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);
                            autoMbpChannel = ChannelUtil.getCheckAutoMbChannel(autoMbpChannel, autoMbpChannel_spare);

                            // Request 103 returns edited photos, account items, bankNo and
                            // isFailed to onActivityResult.
                            bundle = new Bundle();
                            bundle.putSerializable("photo", (Serializable) listPhotoBean);
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putString("autoChannel", autoMbpChannel);
                            bundle.putString("tag", type);
                            bundle.putBoolean("isFailed", isFailed);
                            bundle.putString("merchantType", merchantType);
                            bundle.putString("ocr", ocr);
                            goActivityForResult(ServerPhotoActivity.class, bundle, 103);
                        }else
                            {
                                showToast(getString(R.string.network_err));
                            }
                    } else {
                        // A failed header shows the server's errMsg. Any JSON parse error lands in
                        // the catch below instead.
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }
            }
        });
    }

    /**
     * 申请 详情的 数据 ：  申请失败、审核中、成功时使用该接口
     */
    private void reqServerDetail() {
        // Used for fail, checking and success modes. It fills all six list fields from one
        // response and then marks the rows that need changes.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        OkHttpClientManager.postAsyn(ApiUtil.serverDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    // If the header or body is missing, the resulting exception is caught below
                    // and shows exception_getdata instead of a crash.
                    ServerPhotoInfo serverPhotoInfo = new Gson().fromJson(response, ServerPhotoInfo.class);
                    if (serverPhotoInfo.getHeader().isSucceed()) {
                        //赋值
                        listPhotoBean = serverPhotoInfo.getBody().getItemPhoto();
                        merInfoBean = serverPhotoInfo.getBody().getMerInfo();
                        listManagementBean = serverPhotoInfo.getBody().getManagement();
                        listPrayerBean = serverPhotoInfo.getBody().getItemPrayer();
                        listRateListBean = serverPhotoInfo.getBody().getRateList();
                        listQuotaListBean = serverPhotoInfo.getBody().getQuotaList();
                        // An empty or null merchant type becomes "1", so later branches always
                        // compare against a non-empty value.
                        merchantType = TextUtils.isEmpty(serverPhotoInfo.getBody().getMerchantType())? "1": serverPhotoInfo.getBody().getMerchantType();
                        //获取失败原因
                        if ("fail".equals(type)) {
                            txtDesorfail.setText(serverPhotoInfo.getBody().getFialCause());
                        } else if ("checking".equals(type)||"success".equals(type)) {
                            txtDesorfail.setText(serverPhotoInfo.getBody().getRemark());
                        }
                        //设置显示
                        checkoutIsShowRed();

                    } else {
                        showToast(serverPhotoInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 更新服务商 申请 详情
     * 申请接口 必须调用该接口，传入sn和终端型号等信息，返回申请页面信息
     */
    private void reqUpdateServerDetail() {
        // Used for apply and update modes. It sends the device serial, scan code and push
        // registration id so the server can return the application form for this device.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        // The registration id comes from the JPush SDK and is sent together with dev_type "1".
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        // isUpgraded is "0" for apply and "1" for update. No other mode reaches this method, so
        // the key is always set.
        if ("apply".equals(type))
        {
            params.put("isUpgraded", "0");
        }else if ("update".equals(type))
        {
            params.put("isUpgraded", "1");
        }
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.queryServerDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    ServerPhotoInfo serverPhotoInfo = new Gson().fromJson(response, ServerPhotoInfo.class);
                    if (serverPhotoInfo.getHeader().isSucceed()) {
                        // Body status "0" fills the form for editing. Status "1" jumps straight to
                        // the application list and finishes this screen. Any other status only
                        // dismisses the dialog.
                        if ("0".equals(serverPhotoInfo.getBody().getStatus()))
                        {
                            //赋值
                            listPhotoBean = serverPhotoInfo.getBody().getItemPhoto();
                            merInfoBean = serverPhotoInfo.getBody().getMerInfo();
                            // Puts the launch serial on the merchant bean, so the basic-info
                            // screen opened from onClick receives it.
                            merInfoBean.setSn(ksn);
                            listManagementBean = serverPhotoInfo.getBody().getManagement();
                            listPrayerBean = serverPhotoInfo.getBody().getItemPrayer();
                            listRateListBean = serverPhotoInfo.getBody().getRateList();
                            listQuotaListBean = serverPhotoInfo.getBody().getQuotaList();
                            //获取失败原因
                            txtDesorfail.setText(serverPhotoInfo.getBody().getRemark());
                            //设置显示
                            checkoutIsShowRed();
                        } else if("1".equals(serverPhotoInfo.getBody().getStatus()))
                        {
                            //直接跳到申请列表
                            Intent collIntent = new Intent(mContext, CollectionServeActivity.class);
                            // CLEAR_TOP brings an existing CollectionServeActivity in the task to
                            // the front and finishes the activities above it.
                            collIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(collIntent);
                            if ("apply".equals(type)){
                                showToast("申请成功");
                            } else if ("update".equals(type))
                            {
                                showToast("更换成功");
                            }
                            // This branch finishes the screen explicitly; the other success paths
                            // in this class rely on the CLEAR_TOP navigation alone.
                            finish();
                        }
                    } else {
                        showToast(serverPhotoInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 取消申请
     */
    private void reqCancelServerDetail() {
        // Cancels the application identified by merchantNo and bpId. On success it returns to the
        // application list without a toast.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        OkHttpClientManager.postAsyn(ApiUtil.cancel_serverApply_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        //申请列表最新数据
                        Intent collIntent = new Intent(mContext, CollectionServeActivity.class);
                        collIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(collIntent);
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 修改服务商信息 申请失败
     */
    private void reqUpdateMerInfo() {
        // Fail-mode resubmit. It builds base params, then the channel, OCR and cardAccountNo, and
        // puts updateparams last so edited values win over any clash.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("autoMbpChannel", autoMbpChannel);
        params.put("ocr",ocr);

        // checkCardNo must run before the post because it adds cardAccountNo to the same map.
        checkCardNo(params);
        params.putAll(updateparams);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfo_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqUpdateMerInfo : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // The success toast comes first. reqMerStatus then refreshes the stored
                        // merchant status and navigates away, whether that refresh succeeds or
                        // not.
                        showToast(getString(R.string.server_waitting_check));
                        reqMerStatus();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 修改服务商信息 申请
     */
    private void reqUpdateApplyMerInfo() {
        // Apply and update submit. It sends the same device fields as reqUpdateServerDetail
        // together with the edited values, and skips the three-element and license checks.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        params.put("autoMbpChannel", autoMbpChannel);
        params.put("ocr",ocr);

        checkCardNo(params);
        if ("apply".equals(type))
        {
            params.put("isUpgraded", "0");
        }else if ("update".equals(type))
        {
            params.put("isUpgraded", "1");
        }
        // updateparams goes in last, so edited values override any same-named key set above.
        params.putAll(updateparams);

        OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfoTwo_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqUpdateApplyMerInfo : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // Both modes show the same success toast, then return to the refreshed
                    // application list with CLEAR_TOP.
                    if (jsonHeader.getHeader().getSucceed()) {
                        //申请弹窗提示
                        if ("update".equals(type))
                        {
                            showToast(getString(R.string.server_apply_success));
                        }else if ("apply".equals(type))
                        {
                            showToast(getString(R.string.server_apply_success));
                        }
                        //申请列表最新数据
                        Intent collIntent = new Intent(mContext, CollectionServeActivity.class);
                        collIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(collIntent);
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.upateServerMerInfoTwo_url);
    }

    /**
     * 获取城市
     */
    private void reqAddress(final String flag) {
        // Loads the city data before opening the operating (request 105) or settlement (request
        // 106) screen. The flag holds the view-id name of the row that was tapped.
        showProgressDialog();
        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    NewCityinfo info = new Gson().fromJson(response, NewCityinfo.class);
                    if (info.getHeader().isSucceed()){
                        // The three city lists go into preferences under fixed keys before the
                        // sub-screen starts.
                        PreferenceUtils.saveParam("add_ci_ty", info.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", info.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all",info.getBody().getAll());
                        // Each outcome path dismisses the dialog, and on success it does so before
                        // navigating.
                        dismissProgressDialog();
                        if (TextUtils.equals(flag, "serve_detail_operate_info")) {
                            bundle = new Bundle();
                            bundle.putSerializable("opetate", (Serializable) listManagementBean);
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putString("tag", type);
                            bundle.putString("merchantType",merchantType);
                            // Sends both the management and the account lists, plus merchantType.
                            // onActivityResult uses merchantType to decide which list the result
                            // replaces.
                            goActivityForResult(ServerBusActivity.class, bundle, 105);
                        } else if (TextUtils.equals(flag, "serve_detail_account_info")) {
                            bundle = new Bundle();
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putSerializable("photo", (Serializable) listPhotoBean);
                            bundle.putString("tag",type);
                            // The settlement screen also gets the photo list, and its result
                            // (request 106) replaces both lists.
                            goActivityForResult(ServerSettleActivity.class, bundle, 106);
                        }
                    }else
                    {
                        dismissProgressDialog();
                        showToast(info.getHeader().getErrMsg());
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }
            }
        });
    }

    /**
     * 三码验证
     */
    private void checkBaseInfoApi() {
        // Sends the account name, card number, ID card number and bank phone that checkUpate
        // collected. Edited values are the new ones, and unedited values come from the server
        // data.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("account_no", accountNo);
        params.put("id_card_no", accountIDcard);
        params.put("account_name", accountName);
        params.put("bankMobilePhone", bankMobilePhone);
        OkHttpClientManager.postAsyn(ApiUtil.check_base_info, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(JsonHeader response) {
                dismissProgressDialog();
                // A null response shows exception_getdata. A failed header opens a dialog with the
                // server's message and stops the submit.
                if (response!=null){
                    Log.d("step2", " 三码验证: " + response.getHeader().getSucceed());
                    if (!response.getHeader().getSucceed()) {
                        DialogUtils.dialogMerAppShow(mContext, "温馨提示", response.getHeader().getErrMsg());
                    } else {
                        // After the check passes, the update goes straight through when the name
                        // and all license fields are unchanged, or when the merchant is personal.
                        // Otherwise checkLicenseCheck runs, which also sends accountName as the
                        // lawyer field.
                        if (accountNameBol &&yyzzqcBol&&yyzzbhBol&&yyzzdqBol)
                        {
                            //更新商户信息
                            reqUpdateMerInfo();
                        }else if("1".equals(merchantType))
                        {
                            reqUpdateMerInfo();
                        }else{
                            checkLicenseCheck();
                        }
                    }
                }else {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }


    /**
     * 企业验证
     */
    private void checkLicenseCheck(){
        // Verifies the license name, number and area together with the account name as lawyer. On
        // success it calls reqUpdateMerInfo; on a failed header it shows a dialog.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("licenseName", yyzzqc);//注册名称
        params.put("licenseNo", yyzzbh);//注册号
        params.put("licenseArea", yyzzdq);//注册归属地
        params.put("lawyer", accountName);//法人姓名
        // The signature covers every param added so far, sorted by ASCII key order in
        // AllUtils.sortASCIISign. signData is added afterwards, so it is not part of the signed
        // set.
        String sign = AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY");
        params.put("signData", sign);
        OkHttpClientManager.postAsyn(ApiUtil.licenseCheck, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        reqUpdateMerInfo();
                    } else {
                        DialogUtils.dialogMerAppShow(mContext, "温馨提示", jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // A parse error is only logged here; the dialog was already dismissed and no
                    // message is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断 是否含有人脸识别
     */
    public void checkCardNo(Map<String, String> params) {
        // Sets isCheck when any photo has mri_id "16". Nothing in this method sets it back to
        // false.
        if (listPhotoBean!= null&&listPhotoBean.size()>0)
        {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean itemPhotoBean: listPhotoBean)
            {
                if ("16".equals(itemPhotoBean.getMri_id()))
                {
                    isCheck = true;
                    break; //存在人脸 跳出循环
                }
            }
        }
        // Example: with isFailed false and bankNo null, cardAccountNo is "1". With bankNo "abc" it
        // stays "abc". With isFailed true it is "" whatever bankNo held.
        if (!isFailed)
        {
            if (TextUtils.isEmpty(bankNo)){
                bankNo = "1";
            }
        }else{
            bankNo = "";
        }
        // checkUpate never writes cardAccountNo, so the later putAll of updateparams cannot
        // override this value.
        params.put("cardAccountNo", bankNo);
    }

    /**
     * 检查 显示状态
     */
    private void checkoutIsShowRed() {
        //为空 则不需要 修改
        if (listPhotoBean!=null){
            // One photo with status "2" is enough to mark the certificate row, so the loop stops
            // at the first one.
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean itemPhotoBean: listPhotoBean)
            {
                if ("2".equals(itemPhotoBean.getStatus()))
                {
                    isUpdate = false;
                    photoView.setLeftTextColor(getResources().getColor(R.color.red));
                    break; //存在需修改的照片 跳出循环
                }
            }
        }

        // Routes account items to rows by mri_id: 6 goes to basic; 37, 7, 38, 34 and 36 go to
        // operating; 2, 3, 15, 4 and 42 go to settlement. Item 1 and any other id mark nothing.
        if (listPrayerBean != null){
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean prayerBean: listPrayerBean)
            {
                if("6".equals(prayerBean.getMri_id())){
                    //身份证
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        basicView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }
                else if ("1".equals(prayerBean.getMri_id()))
                {
                    //账户性质 不需要标红
                }
                else if ("37".equals(prayerBean.getMri_id()))
                {
                    //营业执照所属行业
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        busView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }else if ("7".equals(prayerBean.getMri_id()))
                {
                    //经营地址
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        busView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }else if ("38".equals(prayerBean.getMri_id()))
                {
                    //营业执照 注册名称
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        busView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }else if ("34".equals(prayerBean.getMri_id()))
                {
                    //营业执照 注册号
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        busView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }else if ("36".equals(prayerBean.getMri_id()))
                {
                    //营业执照 注册归属地
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        busView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }else if ("2".equals(prayerBean.getMri_id()))
                {
                    //真实姓名
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        settleView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }else if ("3".equals(prayerBean.getMri_id()))
                {
                    //银行卡账号
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        settleView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }else if ("15".equals(prayerBean.getMri_id()))
                {
                    //开户支行
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        settleView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }else if ("4".equals(prayerBean.getMri_id()))
                {
                    //所属银行
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        settleView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }else if ("42".equals(prayerBean.getMri_id()))
                {
                    //银行绑定预留手机号
                    if ("2".equals(prayerBean.getStatus()))
                    {
                        isUpdate = false;
                        settleView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                }
            }
        }

        // Apply and update relabel the confirm button. Fail keeps the layout's label, and checking
        // or success hide both buttons, which makes the screen read-only.
        if ("apply".equals(type))
        {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("提交申请");
        }else if ("fail".equals(type))
        {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }else if ("update".equals(type))
        {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("提交申请");
        }else if ("checking".equals(type)||"success".equals(type))
        {
            btnConfirm.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }

    }

    /**
     * 检查修改状态
     */
    private boolean checkUpate() {
        // Every photo with status "2" must be flagged as updated, or the submit stops with a toast
        // naming the item.
        if (listPhotoBean!=null){
            StringBuffer buffer = new StringBuffer();
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean itemPhotoBean: listPhotoBean)
            {
                if ("2".equals(itemPhotoBean.getStatus()))
                {
                    if (itemPhotoBean.isUpdate())
                    {
                        if (!TextUtils.isEmpty(itemPhotoBean.getService_picName())){
                            buffer.append(itemPhotoBean.getService_picName());
                            buffer.append(",");
                        }else {
                            buffer.append("");
                        }
                    }else {
                        showToast(itemPhotoBean.getItem_name()+"未修改或是未提交");
                        return false;
                    }
                }
            }
            if (!TextUtils.isEmpty(buffer.toString())){
                // Drops the trailing comma: the names "a.jpg" and "b.jpg" become "a.jpg,b.jpg".
                // When no name was collected, picAttachment is left out.
                updateparams.put("picAttachment",buffer.toString().substring(0,buffer.toString().length()-1));
            }
        }
        if (listPrayerBean != null){
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean prayerBean: listPrayerBean)
            {
                // For personal merchants the account list's mri_id 7 is skipped, because the
                // address comes from the management list further down.
                if(TextUtils.equals(merchantType,"1")){
                    if("7".equals(prayerBean.getMri_id())){
                        continue;
                    }
                }
                // Item 1 is set to status "1" on the shared bean and skipped, so it is never
                // required or sent. The branch for it inside the status "2" block below is
                // therefore never reached.
                if ("1".equals(prayerBean.getMri_id())){
                    //账户性质 不需要提交
                    prayerBean.setStatus("1");
                    continue;
                }

                //修改状态为2 的 才需要 上送
                if ("2".equals(prayerBean.getStatus()))
                {
                    if (prayerBean.isUpdate())
                    {
                            if ("1".equals(prayerBean.getMri_id()))
                            {
                                //账户性质
                                if (!TextUtils.isEmpty(prayerBean.getContent())){
                                    updateparams.put("account_type",prayerBean.getContent());
                                }else{
                                    updateparams.put("account_type","对私");
                                }
                            }else if ("2".equals(prayerBean.getMri_id()))
                        {
                            //真实姓名
                            accountName = prayerBean.getContent();
                            accountNameBol = false;
                            updateparams.put("account_name",prayerBean.getContent());
                        }else if ("3".equals(prayerBean.getMri_id()))
                        {
                            //银行卡账号
                            accountNo = prayerBean.getContent();
                            accountNoBol = false;
                            updateparams.put("account_no",prayerBean.getContent());
                        }else if ("4".equals(prayerBean.getMri_id()))
                        {
                            //所属银行
                            updateparams.put("zh_name",prayerBean.getContent());
                        }else if ("5".equals(prayerBean.getMri_id()))
                        {
                            //联行号
                            updateparams.put("cnaps_no",prayerBean.getContent());
                        }else if ("6".equals(prayerBean.getMri_id()))
                        {
                            //身份证
                            accountIDcard = prayerBean.getContent();
                            accountIDcardBol = false;
                            updateparams.put("id_card_no",prayerBean.getContent());
                        }else if ("15".equals(prayerBean.getMri_id()))
                        {
                            //开户支行
                            updateparams.put("zh_address",prayerBean.getContent());
                        }else if ("42".equals(prayerBean.getMri_id()))
                        {
                            //银行绑定预留手机号码
                            if (!TextUtils.isEmpty(prayerBean.getContent())){
                                bankMobilePhone = prayerBean.getContent();
                                updateparams.put("bankMobilePhone", prayerBean.getContent());
                            } else {
                                // An empty bank phone falls back to the logged-in user's phone,
                                // both for the field and for the param.
                                bankMobilePhone = UserData.getUserDataInSP().getPhone();
                                updateparams.put("bankMobilePhone", UserData.getUserDataInSP().getPhone());
                            }
                            accountBankMobileBol = false;
                        }else if ("37".equals(prayerBean.getMri_id()))
                        {
                            //营业执照所属行业
                            updateparams.put("industry",prayerBean.getSubContent());
                        }else if ("7".equals(prayerBean.getMri_id()))
                        {
                            //经营地址
                            updateparams.put("address",prayerBean.getContent());
                        }else if ("38".equals(prayerBean.getMri_id()))
                        {
                            //营业执照 注册名称
                            yyzzqc = prayerBean.getContent();
                            yyzzqcBol = false;
                            updateparams.put("licenseName",prayerBean.getContent());
                        }else if ("34".equals(prayerBean.getMri_id()))
                        {
                            //营业执照 注册号
                            yyzzbh = prayerBean.getContent();
                            yyzzbhBol = false;
                             updateparams.put("licenseNo",prayerBean.getContent());
                        }else if ("36".equals(prayerBean.getMri_id()))
                        {
                            //营业执照 注册归属地
                            yyzzdq = prayerBean.getContent();
                            yyzzdqBol = false;
                            updateparams.put("licenseArea",prayerBean.getContent());
                        }

                    }else {
                        // Returning here leaves updateparams partly filled, but the next tap
                        // rebuilds it.
                        showToast(prayerBean.getItem_name()+"未修改或是未提交");
                        return false;
                    }
                }else  // 不为2 的  不需要修改 ，直接赋值给  全局变量  保存值并提交
                {
                    // Unflagged items still give their values to the fields, so checkBaseInfoApi
                    // and checkLicenseCheck always send complete data, and their flags go back to
                    // true.
                    if ("2".equals(prayerBean.getMri_id()))
                    {
                        //真实姓名
                        accountName = prayerBean.getContent();
                        accountNameBol = true;
                    }else if ("3".equals(prayerBean.getMri_id()))
                    {
                        //银行卡账号
                        accountNo = prayerBean.getContent();
                        accountNoBol = true;
                    }else if ("42".equals(prayerBean.getMri_id()))
                    {
                        //银行绑定预留手机号码
                        if (!TextUtils.isEmpty(prayerBean.getContent())){
                            bankMobilePhone = prayerBean.getContent();
                        } else {
                            bankMobilePhone = UserData.getUserDataInSP().getPhone();
                        }
                        accountBankMobileBol = true;
                    }else if ("6".equals(prayerBean.getMri_id()))
                    {
                        //身份证
                        accountIDcard = prayerBean.getContent();
                        accountIDcardBol = true;
                    }else if ("38".equals(prayerBean.getMri_id()))
                    {
                        //营业执照 注册名称
                        yyzzqc = prayerBean.getContent();
                        yyzzqcBol = true;
                    }else if ("34".equals(prayerBean.getMri_id()))
                    {
                        //营业执照 注册号
                        yyzzbh = prayerBean.getContent();
                        yyzzbhBol = true;
                    }else if ("36".equals(prayerBean.getMri_id()))
                    {
                        //营业执照 注册归属地
                        yyzzdq = prayerBean.getContent();
                        yyzzdqBol = true;
                    }
                }
            }
        }
        // Personal merchants must also have edited every flagged management item, and only mri_id
        // 7 is sent, as "address".
        if(TextUtils.equals(merchantType,"1")){
            if (listManagementBean != null){
                for (ServerPhotoInfo.BodyBean.ManagementBean managementBean: listManagementBean)
                {
                    if ("2".equals(managementBean.getStatus()))
                    {
                        if (managementBean.isUpdate())
                        {
                            if ("7".equals(managementBean.getMri_id()))
                            {
                                //经营地址
                                updateparams.put("address",managementBean.getContent());
                            }
                        }else {
                            showToast(managementBean.getItem_name()+"未修改或是未提交");
                            return false;
                        }
                    }
                }
            }
        }

        // True means every flagged item was edited and updateparams is complete for the submit.
        return true;
    }

    /**
     * 获取商户状态
     */
    private void reqMerStatus() {
        // Saves the new merchant status, then navigates in finally, so a parse failure still
        // leaves the screen. On a network error onError shows a toast and navigates the same way.
        Map<String, String> params = ApiUtil.getParams();
        // Only the merchant number is sent. The returned status is stored only when the header
        // reports success.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                leaveAfterSubmit();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getMerStatusApi ：response = " + response);
                try {
                    MerStatusModel getStatusModel = new Gson().fromJson(response, MerStatusModel.class);
                    if (getStatusModel.getHeader().getSucceed()){
                        //数据存储
                        UserData userData = UserData.getUserDataInSP();
                        userData.setMerStatus(getStatusModel.getBody().getStatus());
                        // Writes the updated UserData back to storage, so later reads of
                        // getUserDataInSP see the new status.
                        userData.saveUserInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    leaveAfterSubmit();
                }
            }
        });
    }

    /**
     * Picks where to go after a fail-mode submit. It opens the target with CLEAR_TOP and does not
     * call finish itself.
     */
    private void leaveAfterSubmit() {
        if(TextUtils.equals(pageTag,"ChoseMerchantTypeAct")){
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            Intent collIntent = new Intent(mContext, CollectionServeActivity.class);
            collIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(collIntent);
        }
    }

    /**
     *  接收下级页面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null Intent is handled; a cancelled sub-screen leaves every
        // list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 103:
                        //取出损坏的图片是哪些
                        if (!Utils.isListEmpty(listPhotoBean)){
                            listPhotoBean.clear();
                            listPhotoBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) data.getSerializableExtra("photo"));
                        }
                        if (!Utils.isListEmpty(listPrayerBean)){
                            listPrayerBean.clear();
                            listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("account"));

                        }
                        // Both values are kept for checkCardNo. A missing bankNo extra yields
                        // null, which checkCardNo turns into "1".
                        bankNo = data.getStringExtra("bankNo");
                        isFailed = data.getBooleanExtra("isFailed",false);
                        break;
                    // The basic-info screen returns only account items.
                    case 104:
                        //修改基本信息
                        if(!Utils.isListEmpty(listPrayerBean)){
                            listPrayerBean.clear();
                            listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("account"));
                        }
                        break;
                    // The operating screen's result goes to the management list for type "1" and
                    // to the account list for types "2" and "3". Any other type ignores it.
                    case 105:
                        //经营信息
                        if(TextUtils.equals(merchantType,"1")){
                            if(!Utils.isListEmpty(listManagementBean)){
                                listManagementBean.clear();
                                listManagementBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ManagementBean>) data.getSerializableExtra("opetate"));
                            }
                        }else if(TextUtils.equals(merchantType,"2")||TextUtils.equals(merchantType,"3")){
                            if(!Utils.isListEmpty(listPrayerBean)){
                                listPrayerBean.clear();
                                listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("account"));
                            }
                        }
                        break;
                    // The settlement screen may change both photos and account items, so both
                    // lists are refilled.
                    case 106:
                        //银行卡信息
                        if(!Utils.isListEmpty(listPhotoBean)){
                            listPhotoBean.clear();
                            listPhotoBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) data.getSerializableExtra("photo"));
                        }
                        if(!Utils.isListEmpty(listPrayerBean)){
                            listPrayerBean.clear();
                            listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("account"));
                        }
                        break;
                }
            }
        }
    }

    /**
     * 获取本地 图片路径
     */
    private List<String> getFilesPath() {
        // Collects each photo's non-null local file path in list order. It also copies the
        // liveness result from the photo whose mri_id is "16".
        List<String> filesPath = new ArrayList<>();
        if (listPhotoBean!=null){
            int size = listPhotoBean.size();
            for (int i=0;i<size;i++){
                photoinfo = listPhotoBean.get(i);
                if (photoinfo.getFilaPath()!=null)
                {
                    if (TextUtils.equals("16",listPhotoBean.get(i).getMri_id()))
                    {
                        livenessResult = photoinfo.getLivenessResult();
                    }
                    filesPath.add(photoinfo.getFilaPath());
                }
            }
        }
        return filesPath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls OkHttpClientManager.cancel with five endpoint keys after the base class teardown.
        OkHttpClientManager.cancel(ApiUtil.serverDetail_url);
        OkHttpClientManager.cancel(ApiUtil.queryServerDetail_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfo_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfoTwo_url);
        OkHttpClientManager.cancel(ApiUtil.cancel_serverApply_url);
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that holds every view id bound in initView.
        return R.layout.activity_serve_detail;
    }
}
