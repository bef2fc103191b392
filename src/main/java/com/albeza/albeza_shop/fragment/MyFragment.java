/*
 * Builds the merchant's personal page. initView fills the header, a grid of shortcut icons and a
 * column of rows from the user data held in UserData, and registers a local broadcast receiver
 * that onDestroy unregisters. onStart, onResume and onHiddenChanged send asynchronous requests for
 * the balance, bonus count, profit data and capital-loss status, and each callback writes its
 * result into a row label or back into UserData and preferences. Row taps go through onClick and
 * grid taps through onItemClick; most of them first pass a merchant-status check, and some first
 * fetch province and city data before the next activity opens. Broadcasts from other screens
 * update the sign button, the message row, the profit figure and whether the reply icon sits in
 * the grid.
 */
package com.albeza.albeza_shop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.AgreementAct;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.CapialLossActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.DallotListActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MyBusinessAddressAct;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.ServerSettleActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.adapter.MyGridViewAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleBar titleBar;
    private TextView tv_phone, tvMyName;
    /**
     * Filled by reqAccInfo from the response body's item list and passed as a Serializable extra
     * to ServerSettleActivity.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;
    private HorizontalItemView hv_balance, hv_receiveNote, money_sy, hv_receiveService,
            hv_merchantNews, hv_capial_loss, hv_set, hv_device,
            hv_superRebate;
    private View balanceView;
    private Button btn_sign;
    private HorizontalItemView hv_my_agreement;
    private ScrollGridView gridView;
    private List<ShopInfo> iconList;
    /**
     * These are static, so every instance of this fragment shares them. Only the
     * is_show_user_clickmenu broadcast writes riskControl and answerControl, copying the raw
     * extras, which are null when the sender leaves them out.
     */
    private static String answerControl = "0";
    private static String riskControl = "0";
    /**
     * The reply-material grid entry is kept as a single instance so the broadcast handler can add,
     * find and remove that same object in iconList.
     */
    private ShopInfo hmdIcon;
    private MyGridViewAdapter adapter;
    private HorizontalItemView hv_clerk, hv_refundAlert;

    /**
     * Holds the last balance text from reqBalance. It stays null until a successful response, and
     * the balance row will not open the wallet while it is empty.
     */
    private String balance;
    private int bpid;
    /**
     * Grid item names that onItemClick switches on. A tapped item opens something only when its
     * name, loaded from string resources, equals one of these strings exactly. Changing a resource
     * string without changing the matching constant breaks the mapping.
     */
    private static final String FLAG_WALLET = "收益钱包";
    private static final String FLAG_TRANSACTION = "交易记录";
    private static final String FLAG_DEBITCARD = "我的结算卡";
    private static final String FLAG_REPLY = "回复资料";
    private static final String FLAG_DALLOT_MANAGE = "调单管理";

    @Override
    protected void initView() {
        // The receiver is registered here and removed in onDestroy. Between those two calls all
        // four actions reach this fragment, including while it is hidden.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.albeza.sign.succ");
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        intentFilter.addAction("com.cn.albeza.profit");
        intentFilter.addAction("is_show_user_clickmenu");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
        titleBar = getViewById(com.albeza.albeza_shop_asbplus.R.id.title_bar);
        tv_phone = (TextView) getViewById(R.id.tv_my_phone);
        tvMyName = (TextView) getViewById(R.id.tv_my_name);
        gridView = getViewById(R.id.Gridview);
        hv_balance = getViewById(R.id.hv_balance);
        hv_receiveNote = getViewById(R.id.hv_receive_note);
        money_sy = getViewById(R.id.money_sy);
        hv_receiveService = getViewById(R.id.hv_receive_serve);
        hv_merchantNews = getViewById(R.id.hv_merchant_news);
        hv_capial_loss = getViewById(R.id.hv_capial_loss);
        hv_set = getViewById(R.id.hv_set);
        hv_device = getViewById(R.id.hv_apply_devices);
        hv_superRebate = getViewById(R.id.hv_super_rebate);
        btn_sign = getViewById(R.id.btn_sign);
        hv_my_agreement = getViewById(R.id.hv_my_agreement);

        // The phone number is masked before display. onResume repeats this, so a number changed
        // elsewhere shows after returning.
        tv_phone.setText(CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone()));
        tvMyName.setText(UserData.getUserDataInSP().getUserName());
        iconList = new ArrayList<>();
        iconList.add(new ShopInfo(getString(R.string.my_wallet), R.drawable.my_wallet_icon, false));
        iconList.add(new ShopInfo(getString(R.string.my_transaction), R.drawable.my_transaction_icon, false));
        iconList.add(new ShopInfo(getString(R.string.my_debitcard), R.drawable.my_debitcard_icon, false));
        // The reply icon's red point is on only when answerControl is "1". The icon joins the grid
        // only when riskControl is "1".
        hmdIcon = new ShopInfo(getString(R.string.my_reply), R.drawable.my_reply_icon, "1".equals(UserData.getUserDataInSP().getAnswerControl()));
        if ("1".equals(UserData.getUserDataInSP().getRiskControl())) {//商户资料是否显示
            iconList.add(hmdIcon);
        }
        // The order-adjust entry is added last. With all five entries present it wraps onto a
        // second row.
        if (UserData.getUserDataInSP().isShowSurveyMenu()) {//调单管理是否显示
            iconList.add(new ShopInfo(getString(R.string.my_dallot_manage), R.drawable.my_order, UserData.getUserDataInSP().isShowSurveyRedDot()));
        }
        int colums = 4;
        // The column count is the item count capped at 4. Three icons give three columns; five
        // icons give four columns, with the fifth on a second row.
        gridView.setNumColumns(iconList.size() > colums ? colums : iconList.size());
        adapter = new MyGridViewAdapter(mContext);
        adapter.setList(iconList);
        gridView.setAdapter(adapter);
        // The device-apply row is hidden when the user has no recommended source. Nothing in this
        // fragment makes it visible again.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource())) {
            hv_device.setVisibility(View.GONE);
        }
        // The unread check compares two stored counts keyed by phone number. With
        // key_totalelenments_last at 12 and key_totalelenments at 10, the row shows the unread
        // text and the alert icon. Equal counts, or a lower last count, clear both.
        if (PreferenceUtils.getIntParam("key_totalelenments_last" + UserData.getUserDataInSP().getPhone()) > PreferenceUtils.getIntParam("key_totalelenments" + UserData.getUserDataInSP().getPhone())) {
            hv_merchantNews.setRightText("有消息未读");
            hv_merchantNews.showAlertIv(true);
        } else {
            hv_merchantNews.setRightText("");
            hv_merchantNews.showAlertIv(false);
        }
        titleBar.setTitleBg(R.color.titlebar_bg_color);
        titleBar.setTitleTextColor(R.color.white);
        // Uses the cached ProfitUtil.balance; later values arrive through the
        // "com.cn.albeza.profit" broadcast.
        money_sy.setRightText(MathUtil.twoNumber(ProfitUtil.balance) + "元");

        // Visibility here uses the zjx_status already stored in UserData. getZjxStatus, called
        // from onStart, refreshes the stored value but does not re-run this check.
        hvCapialLossIsShow();
    }

    /**
     * 判断按钮状态，是否显示
     */
    private void isShowSignBtn() {
        // The sign button appears only when showSuperRebate is "1". A SignDialogUtil.remaining of
        // 0 makes it a disabled "signed in" button, and any other value keeps it tappable. The
        // rebate figure comes from the key_bonuscount preference that getBonusCount writes, and
        // reads "0.00" before any successful fetch.
        if ("1".equals(UserData.getUserDataInSP().getShowSuperRebate())) {
            if (SignDialogUtil.remaining == 0) {
                btn_sign.setEnabled(false);
                btn_sign.setText(getString(R.string.signed_in));
            } else {
                btn_sign.setEnabled(true);
                btn_sign.setText(getString(R.string.sign));
            }
            btn_sign.setVisibility(View.VISIBLE);
            hv_superRebate.setRightText(MathUtil.twoNumber(PreferenceUtils.getStringParam("key_bonuscount", "0.00")) + "元");
        } else {
            btn_sign.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        // Some views are wired through stored references and others by id through
        // setViewOnclickListener. Either way the tap reaches onClick, which dispatches on the view
        // id.
        hv_balance.setOnClickListener(this);
        hv_receiveNote.setOnClickListener(this);
        money_sy.setOnClickListener(this);
        hv_receiveService.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        hv_superRebate.setOnClickListener(this);

        setViewOnclickListener(R.id.hv_apply_devices, this);
        setViewOnclickListener(R.id.hv_business_address, this);
        setViewOnclickListener(R.id.hv_contact_we, this);
        setViewOnclickListener(R.id.hv_refund_alert, this);
        setViewOnclickListener(R.id.hv_my_agreement, this);
        setViewOnclickListener(R.id.hv_my_bind_official_account, this);

        hv_merchantNews.setOnClickListener(this);
        hv_capial_loss.setOnClickListener(this);
        hv_set.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }


    @Override
    public void onStart() {
        // Each start re-queries the capital-loss status, so UserData holds a fresh zjx_status for
        // the next visibility check.
        super.onStart();
        //默认初始化
        getZjxStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, it refreshes profit data and the capital-loss
        // status. hvCapialLossIsShow runs before getZjxStatus answers, so it reflects the value
        // saved by the previous query.
        if (!hidden) {
            ProfitUtil.reqUserCenter(mContext, 1);
            hvCapialLossIsShow();
            getZjxStatus();
        }
    }


    /**
     * 资金损失按钮是否显示
     */
    private void hvCapialLossIsShow() {
        //默认是不显示的,zjx_status 为true时显示zjx_status 为false时不显示
        boolean zjx_status = UserData.getUserDataInSP().getZjx_status();//默认false ,显示：true
        if (zjx_status) {
            hv_capial_loss.setVisibility(View.VISIBLE);
        } else {
            hv_capial_loss.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Most branches first call isStatusNormal, which shows a dialog and returns false unless
        // the merchant status is "4". Settings, agreement, contact, account binding and help
        // center open without that check.
        switch (v.getId()) {
            case R.id.hv_balance://账户余额
                if (isStatusNormal()) {
                    // The wallet needs the balance text from reqBalance. Before that response
                    // arrives, or after a failed one, a toast is shown instead.
                    if (!TextUtils.isEmpty(balance)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("money_sum", balance);
                        goActivity(WalletActivity.class, bundle);
                    } else {
                        showToast(getString(R.string.exception_getdata));
                    }
                }
                break;
            case R.id.hv_receive_note:
                if (isStatusNormal()) {
                    goActivity(RecordActivity.class);
                }
                break;
            case R.id.hv_receive_serve://收款服务
                if (isStatusNormal()) {
                    goActivity(CollectionServeActivity.class);
                }
                break;
            case R.id.hv_merchant_news://商家资讯
                if (isStatusNormal()) {
                    goActivity(MessageActivity.class);
                }
                break;
            case R.id.hv_set://设置
                goActivity(SetupActivity.class);
                break;
            case R.id.hv_apply_devices://申请设备
                if (isStatusNormal()) {
                    // The flag string tells reqAddress which screen follows the address fetch. It
                    // must match the literal compared there.
                    reqAddress("hv_apply_devices");
                }
                break;
            case R.id.hv_business_address://企业地址
                if (isStatusNormal()) {
                    reqBusAddress();
                }
                break;
            case R.id.hv_settle_card://结算卡
                if (isStatusNormal()) {
                    reqAddress("hv_settle_card");
                }
                break;
            case R.id.hv_contact_we://联系我们
                // Without a merchant number, the dialog shows the default phone number from
                // resources. Otherwise getHelpApi fetches the number first and then opens the
                // dialog.
                if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                    showHelpDialog(null);
                } else {
                    getHelpApi();
                }
                break;
            case R.id.hv_refund_alert://超退预警
                if (isStatusNormal()) {
                    goActivity(MyCardActivity.class);
                }
                break;
            case R.id.money_sy://收益钱包
                if (isStatusNormal()) {
                    goActivity(ProfitMoneyActivity.class);
                }
                break;
            case R.id.hv_capial_loss://资金损失
                if (isStatusNormal()) {
                    goActivity(CapialLossActivity.class);
                }
                break;
            case R.id.hv_clerk_manage://店员管理
                if (isStatusNormal()) {
                    goActivity(ClerkManageActivity.class);
                }
                break;
            case R.id.btn_sign://签到
                if (isStatusNormal()) {
                    // The button state is not changed here; it changes when the
                    // com.cn.albeza.sign.succ broadcast arrives.
                    SignDialogUtil.getInstance().sign(mContext);
                }
                break;
            case R.id.hv_super_rebate://超级返现
                if (isStatusNormal()) {
                    goActivity(SuperRebateActivity.class);
                }
                break;
            case R.id.hv_my_agreement: {
                goActivity(AgreementAct.class);
            }
            break;
            case R.id.hv_my_bind_official_account: {
                Bundle bundle = new Bundle();
                // WebViewActivity receives the page address and the title as the url and title
                // extras.
                bundle.putString("url", ApiUtil.binding_offical_account);
                bundle.putString("title", mContext.getString(R.string.bind_official_accounts));
                goActivity(WebViewActivity.class, bundle);
            }
            break;
            case R.id.hv_help_center://帮助中心
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.help_center_url);
                bundle.putString("title", getString(R.string.help_center));
                goActivity(WebViewActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    private void reqBalance() {
        // Fixed account-query parameters are sent along with the merchant number. The body's
        // balance string is kept in the balance field for the wallet tap.
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        OkHttpClientManager.postAsyn(ApiUtil.account_balance_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqBalance : " + "onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // The body is parsed only when the header reports success. A failed header
                    // leaves the label and the balance field unchanged. A body without a balance
                    // makes getString throw, which the inner catch logs.
                    if (header.getHeader().getSucceed()) {
                        try {
                            JSONObject object = new JSONObject(response).getJSONObject("body");
                            balance = object.getString("balance");
                            // An empty balance is stored but not displayed. The row keeps its
                            // previous text, and a wallet tap still reports an error.
                            if (!TextUtils.isEmpty(balance)) {
                                hv_balance.setRightText(balance + "元");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("reqBalance() " + getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.account_balance_url);
    }


    /**
     * Asks whether a credit-card warning applies to this merchant. On success the boolean body is
     * read and only written to the log. A failed header shows the server's error message as a
     * toast.
     */
    public void getWarnCreditCard() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_warn_credit_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        boolean getWarn = object.getBoolean("body");
                        LogUtils.d("showPoint : getWarn = " + getWarn);

                    } else {
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getWarnCreditCard() " + getString(R.string.exception_getdata));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_phone.setText(CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone()));
        // Runs on every resume. It first refreshes the sign button from stored state. Then, only
        // for users with a merchant number, it re-requests the balance, the warning flag, the
        // bonus count and the profit data.
        isShowSignBtn();
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            reqBalance();
            getWarnCreditCard();
            getBonusCount();
            ProfitUtil.profitListApi();
            ProfitUtil.reqUserCenter(mContext, 1);
        }

    }

    //判断商家信息,是否审核通过，通过进入下一页面，没有通过显示状态信息
    private boolean isStatusNormal() {
        // Merchant status "4" is the only value that passes. Without a merchant number a generic
        // dialog appears; otherwise a dialog built from the current status appears. Callers must
        // stop when this returns false.
        if ("4".equals(UserData.getUserDataInSP().getMerStatus())) {
            return true;
        } else {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(getActivity());
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        }
    }

    /**
     * A single receiver handles all four actions registered in initView, telling them apart by the
     * intent action.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Sign success repeats the button logic of isShowSignBtn without checking
            // showSuperRebate, then reloads the bonus count so the rebate row updates.
            if ("com.cn.albeza.sign.succ".equals(action)) {
                if (SignDialogUtil.remaining == 0) {
                    btn_sign.setEnabled(false);
                    btn_sign.setText(getString(R.string.signed_in));
                } else {
                    btn_sign.setEnabled(true);
                    btn_sign.setText(getString(R.string.sign));
                }
                getBonusCount();
            } else if ("com.albeza.albeza_shop.activity.MessageActivity".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // The tag extra picks the icon. "red" shows the red-point image; "no_red" restores
                // the plain image and clears the unread text and alert. Any other tag, including a
                // missing one, changes nothing.
                if ("red".equals(intent.getStringExtra("tag"))) {//红色
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img_redpoint));
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {//无红点
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img));
                    hv_merchantNews.setRightText("");
                    hv_merchantNews.showAlertIv(false);
                }
            } else if ("com.cn.albeza.profit".equals(action)) {
                // Reads ProfitUtil.balance after the profit broadcast and runs it through
                // MathUtil.twoNumber before adding the currency unit.
                money_sy.setRightText(MathUtil.twoNumber(ProfitUtil.balance) + "元");
            } else if ("is_show_user_clickmenu".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // Missing extras become null. A null riskControl takes the removal branch below,
                // like any value other than "1".
                riskControl = intent.getStringExtra("riskControl");
                answerControl = intent.getStringExtra("answerControl");
                if ("1".equals(riskControl)) {
                    boolean hasAnswerControl = "1".equals(answerControl);
                    // When the reply icon is absent, the shared hmdIcon is appended with its red
                    // point set and the columns are recomputed. For example, four icons plus the
                    // reply icon give five items and four columns. When it is present, the entry
                    // whose name matches my_reply is found and only its red point changes.
                    if (!iconList.contains(hmdIcon)) {
                        hmdIcon.setShowRedPoint(hasAnswerControl);
                        iconList.add(hmdIcon);
                        gridView.setNumColumns(iconList.size() > 4 ? 4 : iconList.size());
                    } else {
                        for (ShopInfo icons : iconList) {
                            if (getString(R.string.my_reply).equals(icons.getName())) {
                                icons.setShowRedPoint(hasAnswerControl);
                            }
                        }
                    }
                    // The list is passed to the adapter again so the grid redraws the new item or
                    // the changed red point.
                    adapter.setList(iconList);
                } else {
                    // Removal happens only if the icon is present, so repeated broadcasts without
                    // "1" leave the grid untouched.
                    if (iconList.contains(hmdIcon)) {
                        iconList.remove(hmdIcon);
                        gridView.setNumColumns(iconList.size() > 4 ? 4 : iconList.size());
                        adapter.setList(iconList);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; after this call no broadcast reaches the
        // receiver.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }


    /**
     * Fetches the super-rebate amount for the merchant number. The body's money is passed through
     * MathUtil.twoNumber, saved under key_bonuscount so isShowSignBtn can show it later, and
     * written to the rebate row. Errors, failed headers and parse failures leave the previous
     * figure in place.
     */
    private void getBonusCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject info = object.getJSONObject("body");
                        String money = MathUtil.twoNumber(info.getDouble("money"));
                        PreferenceUtils.saveParam("key_bonuscount", money);
                        hv_superRebate.setRightText(money + "元");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount() " + getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * 商家账户信息并跳转下一页面
     */
    private void reqAccInfo() {
        // Called from reqAddress while the progress dialog is still open, and both callbacks
        // dismiss it. With a successful header and a non-null item list, it opens
        // ServerSettleActivity with the list and the tag and showRight extras. A null list closes
        // the dialog and opens nothing.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.merAccInfo_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : " + "onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    ServerPhotoInfo info = gson.fromJson(response, ServerPhotoInfo.class);
                    if (info.getHeader().isSucceed()) {
                        listPrayerBean = info.getBody().getItemPrayer();
                        if (listPrayerBean != null) {
                            bundle = new Bundle();
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putString("tag", "success");
                            bundle.putString("showRight", "showRight");
                            goActivity(ServerSettleActivity.class, bundle);
                        }
                    } else {
                        // A failed header shows the server's error message. Parsing errors show
                        // the generic data-error toast instead.
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.merAccInfo_url);

    }

    /**
     * 获取省市信息并跳转申请设备
     */
    private void reqAddress(final String flag) {
        // Shows the progress dialog and fetches address data. On success it saves the city,
        // province and combined values in preferences under add_ci_ty, add_province and add_all
        // before moving on.
        showProgressDialog();
        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception error) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    NewCityinfo cityinfo = gson.fromJson(response, NewCityinfo.class);
                    if (cityinfo.getHeader().isSucceed()) {
                        PreferenceUtils.saveParam("add_ci_ty", cityinfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", cityinfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", cityinfo.getBody().getAll());

                        // For "hv_apply_devices" the dialog closes here and ApplyDeviceActivity
                        // opens. Any other flag chains into reqAccInfo, which closes the dialog in
                        // its own callbacks, so the dialog stays up across both requests.
                        if (TextUtils.equals(flag, "hv_apply_devices")) {
                            dismissProgressDialog();
                            goActivity(ApplyDeviceActivity.class);
                        } else {
                            reqAccInfo();
                        }
                    } else {
                        // Every failure path, whether error callback, failed header or exception,
                        // dismisses the dialog before the toast so it never stays stuck open.
                        dismissProgressDialog();
                        showToast(cityinfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }
            }
        });
    }

    /**
     * 获取省市信息并企业地址
     */
    private void reqBusAddress() {
        // Uses the same fetch-and-store steps as reqAddress but calls the business-address
        // request. On success it always ends in MyBusinessAddressAct, with the dialog closed
        // first.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        NetUtil.getInstance().getBusAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception error) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    NewCityinfo cityinfo = gson.fromJson(response, NewCityinfo.class);
                    if (cityinfo.getHeader().isSucceed()) {
                        PreferenceUtils.saveParam("add_ci_ty", cityinfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", cityinfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", cityinfo.getBody().getAll());
                        dismissProgressDialog();
                        goActivity(MyBusinessAddressAct.class);
                    } else {
                        dismissProgressDialog();
                        showToast(cityinfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }
            }
        });
    }

    /**
     * A null or empty number falls back to the lib_phone string. The final copy is needed so the
     * anonymous listener can use it. The positive button starts the ACTION_DIAL intent with a tel:
     * URI, which opens the dialer with the number filled in rather than placing the call.
     */
    private void showHelpDialog(String information) {
        if (TextUtils.isEmpty(information)) {
            information = getString(R.string.lib_phone);
        }
        final String phone = information;
        CommomDialog.with(mContext).setTitle("联系我们").setMessage("客服电话:" + information + "\n工作日:9:00-20:00" + "\n非工作日9:00-18:00" + "是否拨打？").setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                mContext.startActivity(phoneIntent);
            }

            @Override
            public void onNegativeClick(View v) {

            }
        }).show();
    }

    /**
     * Looks up the contact number using the user's phone number. A successful header opens the
     * dialog with the body's Information field; a failed header opens it with the default number.
     */
    private void getHelpApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_help_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject jsonObject = object.getJSONObject("body");
                        String information = jsonObject.getString("Information");
                        showHelpDialog(information);
                    } else {
                        showHelpDialog(null);
                    }
                } catch (Exception e) {
                    // A parse failure, such as a missing Information field, only shows a toast and
                    // opens no dialog.
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid taps all pass AllUtils.isStatusNormal first, unlike row taps, which use this
        // fragment's own isStatusNormal.
        if (!AllUtils.isStatusNormal(mContext)) {
            return;
        }
        // The item's display name is compared with the FLAG constants. A name that matches none of
        // them falls to default and does nothing.
        ShopInfo shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
        String name = shopInfo.getName();
        switch (name) {
            case FLAG_WALLET://收益钱包
                goActivity(ProfitMoneyActivity.class);
                break;
            case FLAG_TRANSACTION:
                //交易记录
                goActivity(RecordActivity.class);
                break;
            case FLAG_DEBITCARD:
                //"我的结算卡";
                reqAddress("hv_settle_card");
                break;
            case FLAG_REPLY:
                //回复资料
                bundle = new Bundle();
                // HMDManageAct receives tag "1" and the merchant number as the text extra.
                bundle.putString("tag", "1");//回复资料
                bundle.putString("text", UserData.getUserDataInSP().getMerchantNo());
                goActivity(HMDManageAct.class, bundle);
                break;
            case FLAG_DALLOT_MANAGE:
                //调单管理
                goActivity(DallotListActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_super;
    }

    /**
     *资金损失状态查询
     */
    public void getZjxStatus() {
        // Requests the capital-loss flags for the merchant. A successful header writes alert,
        // everyTimes, merJzx and status into UserData and saves them. All four are read before any
        // setter runs, so one missing boolean makes getBoolean throw and nothing is saved.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.zjx_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // This query runs on every start and every reveal, so each network failure shows a
                // toast.
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_status_url" + ": response= " + response);
                dismissProgressDialog();
                // A null or empty response is skipped, leaving the stored flags as they were.
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        JsonHeader header = gson.fromJson(response, JsonHeader.class);
                        if (header.getHeader().getSucceed()) {
                            JSONObject object = new JSONObject(response);
                            JSONObject body = object.getJSONObject("body");
                            boolean alert = body.getBoolean("alert");
                            boolean everyTimes = body.getBoolean("everyTimes");
                            boolean merJzx = body.getBoolean("merJzx");
                            boolean status = body.getBoolean("status");
                            UserData mUserData = UserData.getUserDataInSP();
                            mUserData.setZjx_alert(alert);
                            mUserData.setZjx_everyTimes(everyTimes);
                            mUserData.setZjx_merJzx(merJzx);
                            mUserData.setZjx_status(status);
                            mUserData.saveUserInfo();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ApiUtil.zjx_status_url);

    }

}
