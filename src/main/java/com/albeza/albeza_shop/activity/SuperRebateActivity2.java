/*
 * Shows the merchant's encouragement balance as one styled line, a list of coupon records fetched
 * with couponCode "11", and links to the get-record and deduction-record screens; unlike the
 * sibling screen it has no sign-in button. initView registers a local broadcast receiver, renders
 * the balance cached under "key_bonuscount", and fetches the record list once, but only when
 * AllUtils.isHaveBuyGLJ holds. Each onResume and each sign-success broadcast posts for the live
 * balance, saves it to the same preference key and rebuilds the styled text. The cached key is the
 * one the sibling activity also reads and writes, so whichever screen last fetched sets the
 * other's starting value.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.adapter.RechargeAdapter2;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeTipDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SpannableStringUtils;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 超级返现
 */
public class SuperRebateActivity2 extends BaseActivity implements
        View.OnClickListener {

    /**
     * Its right-hand button is wired in eventOnClick to open IncomeDetailsActivity.
     */
    private TitleBar titleBar;
    //显示超级返现余额的textview
    private TextView moneyTv;
    /**
     * Opens GetRecordAct when tapped.
     */
    private TextView tv_getRecord;
    /**
     * Opens DeductionRecordAct when tapped.
     */
    private TextView tv_deductionRecord;

    /**
     * Placeholder made visible when a load leaves the adapter with no rows.
     */
    private LinearLayout ll_empty;
    private ListView listView;
    /**
     * Created once in initView; each successful load appends through addAll, so rows would pile up
     * if selectCollectionRecord ran again.
     */
    private RechargeAdapter2 rebateAdapter;


    /**
     * Reacts only to the sign-success action by refetching the balance; every other intent is
     * ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.albeza.sign.succ".equals(action)) {
                getBonusCount();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_super_rebate2;
    }

    @Override
    protected void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.albeza.sign.succ");
        filter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        // Local registration, so only broadcasts sent in-process through LocalBroadcastManager
        // reach the receiver; onDestroy removes it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        moneyTv = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_rebate_money);

        // Falls back to "0.00" when no earlier fetch has saved a value.
        String money = PreferenceUtils.getStringParam("key_bonuscount", "0.00");

        money = MathUtil.twoNumber(money);

        // Two segments: the "鼓励金(元):" label in white, then the amount prefixed with ￥ in
        // textcolor_FFBA00 and bold, both at size 18; e.g. a cached "12.50" reads "鼓励金(元):￥12.50".
        SpannableStringBuilder builder = SpannableStringUtils.getBuilder(mContext, "鼓励金(元):")
                .setTextSize(18)
                .setForegroundColor(getResources().getColor(com.albeza.albeza_shop.R.color.white))
                .append("￥" + money)
                .setTextSize(18)
                .setForegroundColor(getResources().getColor(com.albeza.albeza_shop.R.color.textcolor_FFBA00))
                .setBold()
                .create();
        moneyTv.setText(builder);

        getViewById(com.albeza.albeza_shop.R.id.tv_explain).setOnClickListener(this);

        ll_empty = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_empty);

        tv_getRecord = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_getrecord);
        tv_deductionRecord = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_deductionrecord);
        tv_getRecord.setOnClickListener(this);
        tv_deductionRecord.setOnClickListener(this);
        listView = (ListView) getViewById(com.albeza.albeza_shop.R.id.listView);
        rebateAdapter = new RechargeAdapter2(mContext);
        listView.setAdapter(rebateAdapter);
        // The list is fetched only here, so onResume never reloads it.
        if (AllUtils.isHaveBuyGLJ(mContext)) {
            selectCollectionRecord();
        } else {
            // Without the purchase this hint stays hidden and no request is made.
            getViewById(com.albeza.albeza_shop.R.id.tv_get_encourage).setVisibility(View.GONE);
        }

    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

            @Override
            public void onClick(View v) {
                goActivity(IncomeDetailsActivity.class);
            }
        });
    }

    /**
     * Posts mer_no and couponCode "11" to the coupon-list endpoint behind a progress dialog that
     * both callbacks dismiss first.
     */
    private void selectCollectionRecord() {
        Map<String, String> map = ApiUtil.getParams();
        UserData userData = UserData.getUserDataInSP();
        map.put("mer_no", userData.getMerchantNo());
        map.put("couponCode", "11");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargeCouponList, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception exception) {
                        dismissProgressDialog();
                        showToast(getString(com.albeza.albeza_shop.R.string.network_err));
                        // On a network error the placeholder shows only when nothing was loaded
                        // earlier; listView visibility is not changed here.
                        if (rebateAdapter.getCount() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            getViewById(com.albeza.albeza_shop.R.id.tv_get_encourage).setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        try {
                            JsonHeader header = gson.fromJson(response,
                                    JsonHeader.class);
                            // A failed header shows the server's error message and returns,
                            // leaving list and placeholder as they were.
                            if (!header.getHeader().getSucceed()) {
                                showToast(header.getHeader().getErrMsg());
                                return;
                            }
                            ArrayList<Recharge> rebateLists;
                            // Gson reads the header, then org.json extracts the "body" array,
                            // which Gson converts again into Recharge objects.
                            JSONObject json = new JSONObject(response);
                            JSONArray body = json.getJSONArray("body");
                            rebateLists = gson.fromJson(body.toString(),
                                    new TypeToken<ArrayList<Recharge>>() {
                                    }.getType());
                            rebateAdapter.addAll(rebateLists);
                            // An empty result hides the list and tv_get_encourage and shows the
                            // placeholder; any rows reverse that.
                            if (rebateAdapter.getCount() == 0) {
                                ll_empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                getViewById(com.albeza.albeza_shop.R.id.tv_get_encourage).setVisibility(View.GONE);
                            } else {
                                ll_empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Parse failures, such as a missing or non-array "body", reach here
                            // and use the same empty-or-list choice as a normal reply.
                            if (rebateAdapter.getCount() == 0) {
                                ll_empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                getViewById(com.albeza.albeza_shop.R.id.tv_get_encourage).setVisibility(View.GONE);
                            } else {
                                ll_empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Each case opens a dialog or screen; there is no sign case, unlike the sibling
            // activity.
            case com.albeza.albeza_shop.R.id.tv_explain://说明弹框
                new RechargeTipDialog(mContext).show();
                break;
            case com.albeza.albeza_shop.R.id.tv_getrecord://获得记录
                goActivity(GetRecordAct.class);
                break;
            case com.albeza.albeza_shop.R.id.tv_deductionrecord://抵扣记录
                goActivity(DeductionRecordAct.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on every return to the screen, including right after initView on
        // first launch.
        getBonusCount();
    }

    /**
     * 更新超级返现余额
     */
    private void getBonusCount() {
        // Sends only mer_no; onError is empty, so on failure the cached text stays on screen.
        Map<String, String> map = ApiUtil.getParams();
        UserData userData = UserData.getUserDataInSP();
        map.put("mer_no", userData.getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url,
                map, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception exception) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        try {
                            JsonHeader header = gson.fromJson(response, JsonHeader.class);
                            if (!header.getHeader().getSucceed()) {
                                return;
                            }
                            JSONObject json = new JSONObject(response);
                            JSONObject bodyObj = json.getJSONObject("body");
                            // A missing or non-numeric "money" throws here and is logged by the
                            // catch, leaving the old text.
                            double money = bodyObj.getDouble("money");
                            String money2 = MathUtil.twoNumber(money);
                            // Stored before rendering so the next initView of either rebate screen
                            // starts from this amount.
                            PreferenceUtils.saveParam("key_bonuscount", money2);
                            // Same two-segment styling as in initView; a change to label, colour
                            // or size must be made in both places to keep them matching.
                            SpannableStringBuilder builder2 = SpannableStringUtils.getBuilder(mContext, "鼓励金(元):")
                                    .setTextSize(18)
                                    .setForegroundColor(getResources().getColor(com.albeza.albeza_shop.R.color.white))
                                    .append("￥" + money2)
                                    .setTextSize(18)
                                    .setForegroundColor(getResources().getColor(com.albeza.albeza_shop.R.color.textcolor_FFBA00))
                                    .setBold()
                                    .create();

                            moneyTv.setText(builder2);

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.d("getBonusCount() " + getString(com.albeza.albeza_shop.R.string.exception_getdata));
                        }
                    }
                });
    }

    /**
     * 判断用户的状态是否为审核成功
     *
     * @return true 用户状态为审核成功, false 用户状态不为审核成功
     */
    private boolean isStatusNormal() {
        // Status "4" passes; any other value, null included, shows a dialog and returns false.
        String merStatus = UserData.getUserDataInSP().getMerStatus();
        if (!"4".equals(merStatus)) {
            // An empty merchant number gets AllUtils.showDialog; otherwise the review dialog is
            // shown with the current status.
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(mContext);
            } else {
                AllUtils.showExamDialog(mContext, merStatus);
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must use the same LocalBroadcastManager instance as initView so the registered receiver
        // is the one removed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }


}
