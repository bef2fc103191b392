/*
 * Lists bounty coupons and opens RechargeBuyDialog2 after a server check of the remaining count.
 * Each row shows name, face amount and validity days, and shows the server's coupon_explain text
 * as its description. A row whose coupon_sellout is "0" gets a disabled button and alternate
 * backgrounds. Any other row's button, after a ClickUtils check, posts the coupon id and merchant
 * number and opens the dialog only when the reply header reports success. mContext must be a
 * BaseActivity, because the progress dialog and toasts are reached through casts.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog2;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class RechargeAdapter2 extends ABBaseAdapter<Recharge> {

    public RechargeAdapter2(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, final Recharge model) {
        holder.setText(R.id.tv_coupon_name, model.getCoupon_name());
        holder.setText(R.id.tv_coupon_amount, "" + MathUtil.twoNumber(model.getCoupon_amount()));
        holder.setText(R.id.tv_effective_days, "有效期:" + model.getEffective_days() + "天");
        // The description comes straight from the model, unlike the points-based line computed in
        // RechargeAdapter.
        holder.setText(R.id.tv_alert, model.getCoupon_explain());
        final TextView btn_buy = (TextView) holder.getView(R.id.tv_buy);
        LinearLayout layout_main = (LinearLayout) holder.getView(R.id.layout_main);
        if ("0".equals(model.getCoupon_sellout())) {
            btn_buy.setBackgroundResource(R.mipmap.unbuy);
            layout_main.setBackgroundResource(R.mipmap.icon_jifenuquan_bg1);
            // A disabled view delivers no clicks, so a listener left from an earlier bind of this
            // reused row can't start a purchase.
            btn_buy.setEnabled(false);
        } else {
            btn_buy.setBackgroundResource(R.mipmap.buy);
            layout_main.setBackgroundResource(R.drawable.ticket_bounty);
            btn_buy.setEnabled(true);
            btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent only when isFastClick returns true; otherwise the tap is
                    // dropped.
                    if (!ClickUtils.isFastClick()){
                        return;
                    }
                    getRechargeCount(model);
                }
            });
        }
    }

    /**
     * 校验优惠券数量是否充足
     */
    private void getRechargeCount(final Recharge recharge) {
        ((BaseActivity) mContext).showProgressDialog();
        // Starts from the common request parameters and adds the merchant number from stored user
        // data and the coupon id as a string.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("activityEntityId", "" + recharge.getId());
        OkHttpClientManager.postAsyn(ApiUtil.get_checkCouponNum, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    // A network error only hides the progress dialog, and the user sees no
                    // message.
                    @Override
                    public void onError(Request request, Exception e) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                        // A response that fails to parse shows an error toast instead of the dialog.
                        try {
                            JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                            // On success the dialog is built with the same Recharge the row was
                            // bound with; otherwise the server's error text is shown.
                            if (jsonHeader.getHeader().getSucceed()) {
                                RechargeBuyDialog2 buyDialog = new RechargeBuyDialog2(mContext,recharge);
                                buyDialog.show();
                            } else {
                                ((BaseActivity) mContext).showToast(jsonHeader.getHeader().getErrMsg());
                            }
                        } catch (Exception e) {
                            // This also catches a NullPointerException when the parsed reply has
                            // no header, so a bad reply always ends in the generic error toast.
                            e.printStackTrace();
                            ((BaseActivity) mContext).showToast(mContext.getString(R.string.exception_getdata));
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recharge2;
    }
}
