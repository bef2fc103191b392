/*
 * Keeps process-wide profit and risk-control state in static fields and refreshes it from two
 * asynchronous POST requests that each send the stored merchant number. profitListApi replaces the
 * profit list and balance, then sends a local broadcast with no extras, so listeners must read the
 * new values from the static fields. reqUserCenter reads the risk and answer flags and broadcasts
 * them as extras. clear and change adjust the cached values locally without any request. Replies
 * that fail, are not marked succeeded, or do not parse leave the state as it was, except for the
 * partial case noted at the balance read.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ProfitInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ProfitUtil {
    /**
     * A shared list that is cleared and refilled in place, so any code holding this reference sees
     * each refresh.
     */
    public static ArrayList<ProfitInfo> datas = new ArrayList<>();
    /**
     * Numeric text that change parses with Double.valueOf; it starts at 0.00 and clear resets it
     * to 0.00.
     */
    public static String balance = "0.00";
    // 风控标识
    private static String riskControl = "0";
    // 风控标识
    private static String answerControl = "0";

    public static void profitListApi() {
        // 分润信息
        LogUtils.d("TAG", "-----------------profitListApi :ApiUtil.cloudPayProfit:: " + ApiUtil.cloudPayProfit);
        Map<String, String> reqMap_profitList = ApiUtil.getParams();
        reqMap_profitList.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfit, reqMap_profitList, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "profitListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // A reply whose header is not marked succeeded stops here. A null or malformed
                    // reply throws inside the try and is only printed.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    JSONObject body = object.getJSONObject("body");
                    ArrayList<ProfitInfo> list = gson.fromJson(body.getJSONArray("MerchantProfit").toString(),
                            new TypeToken<ArrayList<ProfitInfo>>() {
                            }.getType());
                    // The old list is dropped only after the array has parsed, so a bad array
                    // keeps the previous entries.
                    datas.clear();
                    datas.addAll(list);
                    // Read after the list was replaced, so a body without balance keeps the new
                    // list with the old balance and sends no broadcast.
                    balance = body.getString("balance");
                    // A local broadcast, like the one in reqUserCenter: MyFragment listens for
                    // "com.cn.albeza.profit" on the LocalBroadcastManager.
                    Intent intent = new Intent("com.cn.albeza.profit");
                    LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void reqUserCenter(final Context mContext, final int msgcode) {
        Map<String, String> reqMap_blance = ApiUtil.getParams();
        reqMap_blance.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        LogUtils.d("merchantNo" + UserData.getUserDataInSP().getMerchantNo());
        com.albeza.albeza_shop.utils.OkHttpClientManager.postAsyn(ApiUtil.user_userCenter, reqMap_blance,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("reqBalance : onResponse = " + response);
                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                            if (!jsonHeader.getHeader().getSucceed()) {
                                return;
                            }
                            try {
                                JSONObject object = new JSONObject(response);
                                JSONObject body = object.getJSONObject("body");
                                // getString throws if riskControl is missing, which skips the
                                // broadcast and leaves answerControl unchanged.
                                riskControl = body.getString("riskControl");
                                if (body.has("answerControl")) {
                                    answerControl = body.getString("answerControl");
                                }
                                Intent intent = new Intent("is_show_user_clickmenu");
                                intent.putExtra("riskControl", riskControl);
                                intent.putExtra("answerControl", answerControl);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, ApiUtil.user_userCenter);
    }

    /**
     * Resets only the list and the balance; the two control flags keep their last values.
     */
    public static void clear() {
        datas.clear();
        balance = "0.00";
    }

    public static void change(String rise) {
        // Both strings are parsed as doubles before subtracting: balance 10.00 and rise 2.5 pass
        // 7.5 to MathUtil.twoNumber. A null or non-numeric value throws and balance stays
        // unchanged. No broadcast follows either way.
        balance = MathUtil.twoNumber(Double.valueOf(balance) - Double.valueOf(rise));
    }
}
