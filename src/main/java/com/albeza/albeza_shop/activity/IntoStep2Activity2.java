/*
 * Collects the onboarding form, choosing which rows to show and require from the item ids and the
 * merchant type. Next runs checkInput, then saveDraft, then a chain of server calls:
 * checkBaseInfo, checkLicense for licence types, and finally reqAutoChannel, which opens the photo
 * step. The progress dialog stays open across the chained requests and is closed on each failure
 * or on the final reply. The area picker and the lazily loaded industry picker write into fields
 * that validation and the draft both read.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.TypeSelectView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Onboarding form: the merchant, settlement and (for types 2 and 3) licence data that
 * IntoPhotoActivity and HumanVerActivity submit. Rows are shown for the item ids in "prayerList"
 * (all rows when the list is absent). Next checks the data on the server, saves the IntoInfo draft
 * and opens IntoPhotoActivity with the collection channel.
 */
public class IntoStep2Activity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Item ids as they appear in prayerList entries. Each id's rows are shown and required only
     * when need(id) holds.
     */
    private static final int ITEM_ACCOUNT_NAME = 2, ITEM_ACCOUNT_NO = 3, ITEM_BANK_NAME = 4, ITEM_CNAPS = 5,
            ITEM_ID_CARD = 6, ITEM_ADDRESS = 7, ITEM_BRANCH = 15, ITEM_LICENSE_NO = 34, ITEM_LICENSE_AREA = 36,
            ITEM_INDUSTRY = 37, ITEM_LICENSE_NAME = 38, ITEM_BANK_MOBILE = 42;

    private EditText etMerchantName, etAddress, etAccountName, etIdCardNo, etAccountNo, etBankName,
            etBankBranch, etCnapsNo, etBankMobile, etLicenseName, etLicenseNo, etLicenseDetail;
    private TextView tvArea, tvIndustry, tvLicenseArea;
    private Button btnNext;

    /**
     * Filled once from prayerList in initView. An empty set makes every item-based row shown and
     * required.
     */
    private final Set<Integer> itemIds = new HashSet<>();
    /**
     * Comes from the bundle first, then the draft, then defaults to "1". Only "2" and "3" bring in
     * the licence section.
     */
    private String merchantType;
    /**
     * Caller marker from "tag2". "ChoseMerchantTypeAct" makes reqAutoChannel send the existing
     * merchant and bpId, and the marker is passed on to the photo step.
     */
    private String pageTag;
    /**
     * MCC chosen in the industry picker and saved as business_type. checkInput tests this value,
     * not the text in tvIndustry.
     */
    private String businessType = "";
    /**
     * Industry MCC from the same picker. It may stay empty.
     */
    private String industryType = "";
    /**
     * Raw industry reply, fetched on the first tap and reused afterwards to build the picker.
     */
    private String industryJson;
    /**
     * Tells the shared area picker which field to fill: true for the licence area, false for the
     * business area. It is set on each tap before the picker opens.
     */
    private boolean licenseArea;
    private AreaSelectView areaPopView;
    private TypeSelectView typePopView;
    private IntoInfo info;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_step2;
    }

    @Override
    protected void initView() {
        etMerchantName = getViewById(R.id.et_merchant_name);
        tvArea = getViewById(R.id.tv_area);
        etAddress = getViewById(R.id.et_address);
        tvIndustry = getViewById(R.id.tv_industry);
        etAccountName = getViewById(R.id.et_account_name);
        etIdCardNo = getViewById(R.id.et_id_card_no);
        etAccountNo = getViewById(R.id.et_account_no);
        etBankName = getViewById(R.id.et_bank_name);
        etBankBranch = getViewById(R.id.et_bank_branch);
        etCnapsNo = getViewById(R.id.et_cnaps_no);
        etBankMobile = getViewById(R.id.et_bank_mobile);
        etLicenseName = getViewById(R.id.et_license_name);
        etLicenseNo = getViewById(R.id.et_license_no);
        tvLicenseArea = getViewById(R.id.tv_license_area);
        etLicenseDetail = getViewById(R.id.et_license_detail);
        btnNext = getViewById(R.id.btn_next);

        pageTag = bundle.getString("tag2", "");
        // Unchecked cast of the serializable list. When it is absent, no row is restricted.
        List<PhotoInfo.Body> prayerList = (List<PhotoInfo.Body>) bundle.getSerializable("prayerList");
        if (prayerList != null) {
            for (PhotoInfo.Body item : prayerList) {
                itemIds.add(item.getItem_id());
            }
        }
        // Resumes a saved draft when one exists, so earlier entries are filled back in.
        info = SPUtils.getIntoInfo();
        if (info == null) {
            info = new IntoInfo();
        }
        merchantType = bundle.getString("merchantType");
        // For example, with no type in the bundle and a draft type of "2", merchantType becomes
        // "2"; with neither, it becomes "1".
        if (TextUtils.isEmpty(merchantType)) {
            merchantType = TextUtils.isEmpty(info.getMerchantType()) ? "1" : info.getMerchantType();
        }
        // Runs after itemIds and merchantType are set, since both decide which rows are visible.
        showRows();
        fillDraft();
    }

    private boolean isLicenseType() {
        return "2".equals(merchantType) || "3".equals(merchantType);
    }

    private boolean need(int itemId) {
        // With no ids given, every item counts as needed; otherwise only the listed ids do.
        return itemIds.isEmpty() || itemIds.contains(itemId);
    }

    private void showRow(int rowId, boolean show) {
        findViewById(rowId).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showRows() {
        showRow(R.id.row_area, need(ITEM_ADDRESS));
        showRow(R.id.row_address, need(ITEM_ADDRESS));
        showRow(R.id.row_industry, need(ITEM_INDUSTRY));
        showRow(R.id.row_account_name, need(ITEM_ACCOUNT_NAME));
        showRow(R.id.row_id_card, need(ITEM_ID_CARD));
        showRow(R.id.row_account_no, need(ITEM_ACCOUNT_NO));
        showRow(R.id.row_bank_name, need(ITEM_BANK_NAME));
        showRow(R.id.row_bank_branch, need(ITEM_BRANCH));
        showRow(R.id.row_cnaps, need(ITEM_CNAPS));
        showRow(R.id.row_bank_mobile, need(ITEM_BANK_MOBILE));
        // The licence block depends only on the merchant type. Inside it each row still follows
        // the item ids, and ITEM_LICENSE_AREA controls both the area row and the detail row.
        showRow(R.id.layout_license, isLicenseType());
        showRow(R.id.row_license_name, need(ITEM_LICENSE_NAME));
        showRow(R.id.row_license_no, need(ITEM_LICENSE_NO));
        showRow(R.id.row_license_area, need(ITEM_LICENSE_AREA));
        showRow(R.id.row_license_detail, need(ITEM_LICENSE_AREA));
    }

    private void fillDraft() {
        etMerchantName.setText(info.getMerchantName());
        tvArea.setText(info.getArea());
        etAddress.setText(info.getAddress());
        // Draft values win. The bundle's lawyer and idCardNo only fill fields the draft left
        // empty.
        etAccountName.setText(TextUtils.isEmpty(info.getAccount_name()) ? bundle.getString("lawyer") : info.getAccount_name());
        etIdCardNo.setText(TextUtils.isEmpty(info.getId_card_no()) ? bundle.getString("idCardNo") : info.getId_card_no());
        etAccountNo.setText(info.getAccoun_no());
        etBankName.setText(info.getBank_name());
        etBankBranch.setText(info.getZh_address());
        etCnapsNo.setText(info.getCnaps_no());
        etBankMobile.setText(info.getBankMobilePhone());
        etLicenseName.setText(info.getLicenseName());
        etLicenseNo.setText(info.getLicenseNo());
        tvLicenseArea.setText(info.getLicenseArea());
        etLicenseDetail.setText(info.getLicenseAreaDetail());
        // The industry is restored only when the draft has a business type; tvIndustry then shows
        // that stored value.
        if (!TextUtils.isEmpty(info.getBusiness_type())) {
            businessType = info.getBusiness_type();
            industryType = info.getIndustryType() == null ? "" : info.getIndustryType();
            tvIndustry.setText(businessType);
        }
    }

    @Override
    protected void eventOnClick() {
        tvArea.setOnClickListener(this);
        tvLicenseArea.setOnClickListener(this);
        tvIndustry.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // One area picker serves both area fields; licenseArea decides which field its result goes
        // to.
        areaPopView = new AreaSelectView(mContext);
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {
                if (licenseArea) {
                    tvLicenseArea.setText(area);
                } else {
                    tvArea.setText(area);
                }
                areaPopView.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
            case R.id.tv_license_area:
                ABAppUtil.hideSoftInput(mContext);
                // Set before the picker opens, so the listener writes to the field that was
                // tapped.
                licenseArea = v.getId() == R.id.tv_license_area;
                // Taps while the picker is already open are ignored.
                if (!areaPopView.isShowing()) {
                    areaPopView.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_industry:
                ABAppUtil.hideSoftInput(mContext);
                // The first tap fetches the industry list; later taps reuse industryJson without a
                // new request.
                if (industryJson == null) {
                    getIndustryMcc();
                } else {
                    showIndustry();
                }
                break;
            case R.id.btn_next:
                // saveDraft runs before the server checks, so the draft keeps the entries even if
                // a check fails.
                if (checkInput()) {
                    saveDraft();
                    checkBaseInfo();
                }
                break;
        }
    }

    private String text(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * Returns true, after a toast, only when the item is required and the field is blank. Callers
     * chain these calls with ||, so the first missing field stops validation.
     */
    private boolean empty(int itemId, TextView tv, String msg) {
        if (need(itemId) && TextUtils.isEmpty(text(tv))) {
            showToast(msg);
            return true;
        }
        return false;
    }

    private boolean checkInput() {
        // The merchant name is required whatever the item ids are.
        if (TextUtils.isEmpty(text(etMerchantName))) {
            showToast("请输入商户名称");
            return false;
        }
        if (empty(ITEM_ADDRESS, tvArea, "请选择经营地区") || empty(ITEM_ADDRESS, etAddress, "请输入经营详细地址")) {
            return false;
        }
        // Checks the MCC chosen in the picker rather than the text view.
        if (need(ITEM_INDUSTRY) && TextUtils.isEmpty(businessType)) {
            showToast("请选择经营行业");
            return false;
        }
        if (empty(ITEM_ACCOUNT_NAME, etAccountName, "请输入结算人姓名")) {
            return false;
        }
        // Accepts 15 digits, or 17 digits followed by a digit, X or x. For example, 17 digits plus
        // "x" passes and saveDraft upper-cases it, while 16 digits fail.
        if (need(ITEM_ID_CARD) && !text(etIdCardNo).matches("\\d{15}|\\d{17}[\\dXx]")) {
            showToast("请输入正确的身份证号");
            return false;
        }
        if (empty(ITEM_ACCOUNT_NO, etAccountNo, "请输入结算银行卡号") || empty(ITEM_BANK_NAME, etBankName, "请输入开户银行")
                || empty(ITEM_BRANCH, etBankBranch, "请输入开户支行") || empty(ITEM_CNAPS, etCnapsNo, "请输入开户行联行号")) {
            return false;
        }
        // Needs 11 digits starting with 1. When the row is not required the field is not checked,
        // and a blank value is replaced by the login phone in bankMobile.
        if (need(ITEM_BANK_MOBILE) && !text(etBankMobile).matches("1\\d{10}")) {
            showToast("请输入正确的银行预留手机号");
            return false;
        }
        // Licence fields are validated only for types 2 and 3, matching the section that is shown.
        if (isLicenseType()) {
            if (empty(ITEM_LICENSE_NAME, etLicenseName, "请输入营业执照名称") || empty(ITEM_LICENSE_NO, etLicenseNo, "请输入营业执照编号")
                    || empty(ITEM_LICENSE_AREA, tvLicenseArea, "请选择执照所在地区")
                    || empty(ITEM_LICENSE_AREA, etLicenseDetail, "请输入执照详细地址")) {
                return false;
            }
        }
        return true;
    }

    private String bankMobile() {
        String mobile = text(etBankMobile);
        // A blank field falls back to the phone number of the logged-in user.
        return TextUtils.isEmpty(mobile) ? UserData.getUserDataInSP().getPhone() : mobile;
    }

    private void saveDraft() {
        info.setMerchantType(merchantType);
        info.setMerchantName(text(etMerchantName));
        info.setArea(text(tvArea));
        info.setAddress(text(etAddress));
        info.setBusiness_type(businessType);
        info.setIndustryType(industryType);
        info.setAccount_name(text(etAccountName));
        // Upper-cased so a trailing x is stored as X.
        info.setId_card_no(text(etIdCardNo).toUpperCase());
        info.setAccoun_no(text(etAccountNo));
        info.setBank_name(text(etBankName));
        // The bank name is stored under both bank_name and zh_name.
        info.setZh_name(text(etBankName));
        info.setZh_address(text(etBankBranch));
        info.setCnaps_no(text(etCnapsNo));
        info.setBankMobilePhone(bankMobile());
        // For other types the draft's licence fields keep their earlier values.
        if (isLicenseType()) {
            info.setLicenseName(text(etLicenseName));
            info.setLicenseNo(text(etLicenseNo));
            info.setLicenseArea(text(tvLicenseArea));
            info.setLicenseAreaDetail(text(etLicenseDetail));
        }
        SPUtils.saveIntoInfo(info);
    }

    private void getIndustryMcc() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The MCC list is requested with a fixed channel code and merchant type.
        params.put("channelCode", "ZG_ZQ");
        params.put("merType", "3");
        OkHttpClientManager.postAsyn(ApiUtil.industryMcc, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        // The reply is cached only on success, so a failed fetch is retried on the
                        // next tap.
                        industryJson = response;
                        showIndustry();
                    } else {
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.industryMcc);
    }

    private void showIndustry() {
        // The picker is built once from industryJson; later calls only show it again.
        if (typePopView == null) {
            typePopView = new TypeSelectView(mContext, industryJson);
            typePopView.setOnAreaSelectedListener(new TypeSelectView.OnTypeSelectedListener() {
                @Override
                public void onSelected(String merName, String merMcc, String inducMcc) {
                    tvIndustry.setText(merName);
                    businessType = merMcc;
                    industryType = inducMcc;
                    typePopView.dismiss();
                }
            });
        }
        if (!typePopView.isShowing()) {
            typePopView.showAtLocation(tvIndustry, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 三码验证：结算人姓名、身份证号、银行卡号与预留手机号
     */
    private void checkBaseInfo() {
        // Sends the values saveDraft just stored in info rather than the live fields, so the check
        // and the draft agree.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("account_no", info.getAccoun_no());
        params.put("id_card_no", info.getId_card_no());
        params.put("account_name", info.getAccount_name());
        // This may be the login phone that bankMobile substituted for a blank field.
        params.put("bankMobilePhone", info.getBankMobilePhone());
        // The callback is typed JsonHeader, so it receives an already parsed object. A null reply
        // or a null header is reported as a data error.
        OkHttpClientManager.postAsyn(ApiUtil.check_base_info, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(JsonHeader response) {
                if (response == null || response.getHeader() == null) {
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                } else if (!response.getHeader().getSucceed()) {
                    dismissProgressDialog();
                    showToast(response.getHeader().getErrMsg());
                } else if (isLicenseType()) {
                    checkLicense();
                } else {
                    reqAutoChannel();
                }
            }
        }, ApiUtil.check_base_info);
    }

    private void checkLicense() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("licenseName", info.getLicenseName());
        params.put("licenseNo", info.getLicenseNo());
        // Area and detail are joined with "-": area A and detail B give "A-B".
        params.put("licenseArea", info.getLicenseArea() + "-" + info.getLicenseAreaDetail());
        params.put("lawyer", info.getAccount_name());
        // Computed from the map as it stands, after every other parameter has been put.
        params.put("signData", AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY"));
        OkHttpClientManager.postAsyn(ApiUtil.licenseCheck, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        // Returns before the dismiss below so the dialog stays up while
                        // reqAutoChannel runs.
                        reqAutoChannel();
                        return;
                    }
                    showToast(header.getHeader().getErrMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
                // Reached on a failed header or a parse error, and closes the dialog that has been
                // open since checkBaseInfo.
                dismissProgressDialog();
            }
        }, ApiUtil.licenseCheck);
    }

    /**
     * 获取进件通道，然后进入上传照片页面
     */
    private void reqAutoChannel() {
        Map<String, String> params = ApiUtil.getParams();
        // Only a flow entered from ChoseMerchantTypeAct sends the existing merchant number and the
        // draft's bpId. Any other entry sends both as empty strings.
        boolean update = "ChoseMerchantTypeAct".equals(pageTag);
        params.put("merchantNo", update ? UserData.getUserDataInSP().getMerchantNo() : "");
        params.put("bpId", update ? info.getBpId() : "");
        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // Last link of the chain: every reply closes the dialog.
                dismissProgressDialog();
                LogUtils.d("getAutoMbpChannel : " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject header = json.getJSONObject("header");
                    if (!header.getBoolean("succeed")) {
                        showToast(header.getString("errMsg"));
                        return;
                    }
                    JSONObject body = json.getJSONObject("body");
                    // A reply without autoMbpChannel is treated as a network error, and the flow
                    // stops here.
                    if (!body.has("autoMbpChannel")) {
                        showToast(getString(R.string.network_err));
                        return;
                    }
                    // ChannelUtil chooses between the main and spare values for OCR and for the
                    // collection channel. optString turns a missing spare into an empty string.
                    String ocr = ChannelUtil.getCheckOcrChannel(body.optString("ocr"), body.optString("ocr_spare"));
                    String channel = ChannelUtil.getCheckAutoMbChannel(body.getString("autoMbpChannel"),
                            body.optString("autoMbpChannel_spare"));
                    Bundle next = new Bundle();
                    next.putString("tag2", pageTag);
                    next.putString("tag", channel);
                    next.putString("ocr", ocr);
                    // This screen is added to the AllUtils activity list before leaving; it is not
                    // finished here.
                    AllUtils.addActivity(IntoStep2Activity2.this);
                    // The photo step receives the caller marker, the channel under "tag" and the
                    // OCR channel under "ocr".
                    goActivity(IntoPhotoActivity.class, next);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
}
