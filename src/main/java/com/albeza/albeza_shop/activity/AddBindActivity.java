/*
 * Collects a bank card number and its reserved phone number, looks up the bank and card type while
 * the number is typed, and posts a request to bind the card to the merchant. Each keystroke in the
 * two SecurityEditText fields is mirrored into a per-field list of character codes. At save time
 * those lists, not the field text, supply the card and phone values that are validated and then
 * encrypted. cardType is set by the bank lookup and decides whether the credit-card extras (expiry
 * and repayment reminder) are required and sent. initSecEditData creates the code lists, so it
 * must run before anything touches them.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.SingleTypeSelectView;
import com.albeza.albeza_shop.view.keyboard.SecurityEditText;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that one switch in onClick handles the save button, the reminder
 * toggle and the two picker fields.
 */
public class AddBindActivity extends BaseActivity implements View.OnClickListener {
    /**
     * et_cardNo has its own bank-lookup triggers, but the card number that is checked and sent
     * always comes from the secure field et_addbind_card_no.
     */
    private EditText et_cardNo, et_phone;
    /**
     * Credit card expiry; on save its trimmed text must be exactly 4 characters long.
     */
    private EditText et_useful;
    private SecurityEditText et_addbind_card_no;
    private SecurityEditText et_addbind_phone;
    //日还款
    private EditText et_Date;
    /**
     * Filled only through the picker popups: et_Date takes a day of the month from 1 to 31, and
     * et_dayCount takes 1 to 20 days of advance notice.
     */
    private EditText et_dayCount;
    private SingleTypeSelectView dateSelectView;
    private SingleTypeSelectView daySelectView;
    //是否是信用卡
    private LinearLayout ll_isCredit;
    /**
     * Shows the lookup result as bankName and cardType joined by "-".
     */
    private LeftRightText lrt_bankName;
    /**
     * Its selected state acts as the repayment-reminder switch, read both on save and when the
     * request parameters are built.
     */
    private ImageView mTogBtnIv;
    private LinearLayout ll_creditWarn;

    private String cardNo;
    private String phone;
    /**
     * Card type from the last successful lookup, and null before any lookup or after a failed one.
     * Only the exact debit label skips the credit path, so a null value is handled as credit.
     */
    private String cardType;


    private String mAddBindContentCardNoDealValue = "";
    private String mAddBindContentPhonesDealValue = "";
    /**
     * One entry per typed character, each holding the decimal char code as a string (typing "6"
     * appends "54"). The positions must match the field's characters so that deletes remove the
     * right entry. Created in initSecEditData.
     */
    private ArrayList<String> mAddBindContentCardNoDealLists;

    private ArrayList<String> mAddBindContentPhonesDealLists;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bind;
    }

    @Override
    protected void initView() {
        et_cardNo = getViewById(R.id.et_card_no);
        et_phone = getViewById(R.id.et_phone);
        et_Date = getViewById(R.id.et_refund_date);
        et_dayCount = getViewById(R.id.et_day_count);
        et_useful = getViewById(R.id.et_useful);
        lrt_bankName = getViewById(R.id.lrt_bank_name);
        ll_creditWarn = getViewById(R.id.ll_credit_warn);
        ll_isCredit = getViewById(R.id.ll_is_credit);
        mTogBtnIv = getViewById(R.id.mTogBtn);
        et_addbind_card_no = getViewById(R.id.et_addbind_card_no);
        et_addbind_phone = getViewById(R.id.et_addbind_phone);
    }

    @Override
    protected void eventOnClick() {
        mTogBtnIv.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_save, this);
        setViewOnclickListener(R.id.et_refund_date, this);
        setViewOnclickListener(R.id.et_day_count, this);
        et_cardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so once the trimmed number reaches 14 characters, each
                // further edit posts another lookup.
                String cardNo = et_cardNo.getText().toString().trim();
                if (cardNo.length() >= 14)
                    getBankNameApi();
            }
        });
        et_cardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as Done on the keyboard, forces a lookup whatever the
                // length. Returning false leaves the default editor handling in place.
                getBankNameApi();
                return false;
            }
        });
        // A card number passed in the launching bundle fills both fields. et_cardNo's watcher is
        // already attached, so its setText can start a lookup by itself for a 14+ character
        // number, in addition to the explicit call.
        if (null != bundle && bundle.containsKey("card_no")) {
            String cardno = bundle.getString("card_no");
            et_addbind_card_no.setText(cardno);
            et_cardNo.setText(cardno);
            getBankNameApi();
        }

        // Must come before the loop below because it creates the code lists. The secure-field
        // watcher was therefore not yet attached when the prefilled text was set above.
        initSecEditData();
        // Seeds the card code list from the prefilled text so that save sees it; for example "62"
        // yields the entries "54" and "50".
        String prefilledNo = et_addbind_card_no.getText().toString();
        for (int i = 0; i < prefilledNo.length(); i++) {
            mAddBindContentCardNoDealLists.add((int) prefilledNo.charAt(i) + "");
        }
    }

    /**
     * The card field gets the same lookup triggers as et_cardNo plus keystroke tracking, while the
     * phone field gets keystroke tracking only.
     */
    private void initSecEditData() {

        mAddBindContentCardNoDealLists = new ArrayList<>();

        mAddBindContentPhonesDealLists = new ArrayList<>();

        et_addbind_card_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cardNo = et_addbind_card_no.getText().toString().trim();
                if (cardNo.length() >= 14)
                    getBankNameApi();
            }
        });
        et_addbind_card_no.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getBankNameApi();
                return false;
            }
        });

        // Every released key appends its char code, so the list grows in step with the characters
        // typed.
        et_addbind_card_no.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
            @Override
            public void onKeyRelValue(int i, char c) {
                //ASCII码
                mAddBindContentCardNoDealLists.add((int) c + "");

            }

            @Override
            public void onDeleteClick(int i, int start) {
                //删除输入项
                if (mAddBindContentCardNoDealLists != null && mAddBindContentCardNoDealLists.size() > 0) {
                    // start is used as the cursor offset, and the entry just before it is removed;
                    // with the cursor at 3, index 2 goes. At offset 0 the first entry is removed,
                    // and an empty list is left untouched.
                    if (start >= 1) {
                        mAddBindContentCardNoDealLists.remove(start - 1);
                    } else {
                        //代表当前是第一位
                        mAddBindContentCardNoDealLists.remove(start);
                    }

                }
            }
        });


        // Same tracking as for the card number, applied to the phone code list.
        et_addbind_phone.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
            @Override
            public void onKeyRelValue(int i, char c) {
                //ASCII码
                mAddBindContentPhonesDealLists.add((int) c + "");

            }

            @Override
            public void onDeleteClick(int i,int start) {
                //删除输入项
                if (mAddBindContentPhonesDealLists != null && mAddBindContentPhonesDealLists.size() > 0) {
                    if (start >= 1) {
                        mAddBindContentPhonesDealLists.remove(start - 1);
                    } else {
                        //代表当前是第一位
                        mAddBindContentPhonesDealLists.remove(start);
                    }

                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Read from the code list, so only keystrokes reported by the listener, plus the
                // prefill seeding, count toward the number.
                cardNo = getCardNoBySecuEtContent();
                if (TextUtils.isEmpty(cardNo)) {
                    showToast("请输入卡号");
                    return;
                }

                phone = getPhoneBySecuEtContent();

                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入预留手机号");
                    return;
                }

                // Requires exactly 11 digits starting with 1 (a 1, one digit, then nine more):
                // 12345678901 passes and a 10-digit number fails.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast("请输入正确手机号");
                    return;
                }

                // Only the exact debit label skips the extra checks; a null cardType, from a
                // lookup that is missing or failed, takes the credit branch.
                if ("借记卡".equals(cardType)) {
                    addCreditCardApi();
                } else {
                    if (TextUtils.isEmpty(et_useful.getText().toString())) {
                        showToast("请输入有效期");
                        return;
                    }
                    // Only the trimmed length is checked here, so "1225" passes and "122" fails.
                    if (et_useful.getText().toString().trim().length() != 4) {
                        showToast("有效期必须为4为数字");
                        return;
                    }
                    // With the reminder on, both picker values must be present before posting;
                    // with it off, only the expiry is needed.
                    if (mTogBtnIv.isSelected()) {
                        if (TextUtils.isEmpty(et_Date.getText().toString())) {
                            showToast("请选择还款日期");
                            return;
                        }
                        if (TextUtils.isEmpty(et_dayCount.getText().toString())) {
                            showToast("请选择提前提醒天数");
                            return;
                        }
                        addCreditCardApi();
                    } else {
                        addCreditCardApi();
                    }
                }
                break;
            case R.id.mTogBtn:
                //还款提醒开关
                mTogBtnIv.setSelected(!mTogBtnIv.isSelected());
                if (mTogBtnIv.isSelected()) {
                    ll_creditWarn.setVisibility(View.VISIBLE);
                } else {
                    ll_creditWarn.setVisibility(View.GONE);
                }
                break;
            case R.id.et_refund_date:
                // Hides the soft keyboard before the picker popup opens.
                ABAppUtil.hideSoftInput(mContext);
                dateSelect();
                break;
            case R.id.et_day_count:
                ABAppUtil.hideSoftInput(mContext);
                daySelect();
                break;
        }
    }

    /**
     * 还款日期
     */
    private void dateSelect() {
        // The popup is built once with days 1 to 31 (i+1 for i from 0 to 30) and then reused. The
        // listener is reset on every call and writes the picked label into et_Date.
        if (dateSelectView == null) {
            ArrayList<String> dates = new ArrayList<>();
            for (int i = 0; i < 31; i++) {
                dates.add((i + 1) + "");
            }
            dateSelectView = new SingleTypeSelectView(mContext, dates);
            dateSelectView.setTitle("请选择还款日期");
            dateSelectView.setLabel("日");
        }
        dateSelectView.setOnAreaSelectedListener(new SingleTypeSelectView.OnTypeSelectedListener() {
            @Override
            public void onSelected(int id, String msg) {
                dateSelectView.dismiss();
                et_Date.setText(msg);
            }
        });
        // Keeps a second tap from showing the same popup again.
        if (!dateSelectView.isShowing()) {
            dateSelectView.showAtLocation(et_Date, Gravity.BOTTOM, 0, 0);
        }
    }

    private void daySelect() {
        // Built once with 1 to 20 (i+1 for i from 0 to 19); the pick is written into et_dayCount.
        if (daySelectView == null) {
            ArrayList<String> dates = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                dates.add((i + 1) + "");
            }
            daySelectView = new SingleTypeSelectView(mContext, dates);
            daySelectView.setTitle("请选择提前提醒天数");
            daySelectView.setLabel("天");
        }
        daySelectView.setOnAreaSelectedListener(new SingleTypeSelectView.OnTypeSelectedListener() {
            @Override
            public void onSelected(int id, String msg) {
                daySelectView.dismiss();
                et_dayCount.setText(msg);
            }
        });
        if (!daySelectView.isShowing()) {
            daySelectView.showAtLocation(et_dayCount, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 根据卡号获取银行名称
     */
    private void getBankNameApi() {
        Map<String, String> params = ApiUtil.getParams();
        // Always reads the secure field, even when the lookup was started from et_cardNo.
        params.put("accountNo", et_addbind_card_no.getText().toString().trim());
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Clears cardType but leaves the credit section's visibility as it was.
                cardType = null;
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getBankNameApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // On success the credit section is shown for any card type other than the
                    // debit label. On failure it is hidden and cardType is cleared.
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jo = new JSONObject(response).getJSONObject("body");
                        // Reads bankName and cardType from the response's body object.
                        lrt_bankName.setRightText(jo.getString("bankName") +
                                "-" + jo.getString("cardType"));
                        cardType = jo.getString("cardType");
                        if (!"借记卡".equals(cardType)) {
                            ll_isCredit.setVisibility(View.VISIBLE);
                        } else {
                            ll_isCredit.setVisibility(View.GONE);
                        }
                        // The result is discarded, but getString throws if bankCode is missing.
                        // Control then goes to the catch, which clears cardType after it was set.
                        jo.getString("bankCode");
                    } else {
                        cardType = null;
                        ll_isCredit.setVisibility(View.GONE);
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cardType = null;
                    showToast(getString(R.string.exception_getdata));
                }

            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.get_bank_name_url, params, callback, ApiUtil.get_bank_name_url);
    }

    private void addCreditCardApi() {
        // Shown here and dismissed in both callbacks.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Both values come from Utils.asciiDataList applied to the code lists and then pass
        // through Utils.EncPassData before sending.
        params.put("accountNo", Utils.EncPassData(getCardNoDealData()));
        params.put("mobile", Utils.EncPassData(getPhoneDealData()));
        params.put("flag", "1");
        // Credit parameters are added for any type other than debit, including null. The expiry is
        // always sent, and the repayment date and warning day only when the toggle is on.
        if (!"借记卡".equals(cardType)) {
            if (mTogBtnIv.isSelected()) {
                params.put("warnSwitch", "1");
                params.put("effectiveDate", et_useful.getText().toString());
                params.put("repaymentDate", et_Date.getText().toString());
                params.put("warnDay", et_dayCount.getText().toString());
            } else {
                params.put("effectiveDate", et_useful.getText().toString());
                params.put("warnSwitch", "0");
            }
        }

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("addCreditCardApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // The header message is shown on both success and failure.
                    showToast(jsonHeader.getHeader().getErrMsg());
                    if (jsonHeader.getHeader().getSucceed()) {
                        // On success the caller gets RESULT_OK, the show_shop_bang_card preference
                        // is set to true, and the screen closes.
                        setResult(Activity.RESULT_OK);
                        PreferenceUtils.saveParam("show_shop_bang_card", true);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }

            }
        };

        OkHttpClientManager.postAsyn(ApiUtil.add_credit_card_url, params, callback, ApiUtil.add_credit_card_url);
    }


    /**
     * 获取卡号
     */
    private String getCardNoBySecuEtContent() {


        // Two helpers read the same list. The asciiDataList result is stored in the field, while
        // the ArrayListToString result is returned and checked for emptiness on save.
        mAddBindContentCardNoDealValue = getCardNoDealData();

        return getCardNoByAsciiList();

    }


    /**
     * 处理卡号数据
     */
    private String getCardNoDealData() {
        return Utils.asciiDataList(mAddBindContentCardNoDealLists);
    }

    /**
     * 获取卡号字符串
     */
    private String getCardNoByAsciiList() {

        return Utils.ArrayListToString(mAddBindContentCardNoDealLists);
    }


    /**
     * 获取手机号
     */
    private String getPhoneBySecuEtContent() {


        // Same two-helper pattern as for the card number, applied to the phone code list.
        mAddBindContentPhonesDealValue = getPhoneDealData();

        return getPhoneByAsciiList();

    }


    /**
     * 处理手机号数据
     */
    private String getPhoneDealData() {
        return Utils.asciiDataList(mAddBindContentPhonesDealLists);
    }

    /**
     * 获取手机号字符串
     */
    private String getPhoneByAsciiList() {

        return Utils.ArrayListToString(mAddBindContentPhonesDealLists);
    }

}
