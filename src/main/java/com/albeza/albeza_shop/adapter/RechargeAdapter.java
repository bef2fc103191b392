/*
 * Lists points coupons and lets the user buy one after a server check. Each row shows the name,
 * face amount, validity days and a line derived from the recharge and gift points. A row whose
 * coupon_sellout is "0" gets a disabled button and alternate art. Any other row's button posts the
 * coupon id and merchant number to the coupon-count check and opens RechargeBuyDialog only when
 * the reply header reports success. mContext must be a BaseActivity, since the progress dialog and
 * toasts are reached through casts.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class RechargeAdapter extends ABBaseAdapter<Recharge> {

    public RechargeAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, final Recharge model) {
        holder.setText(R.id.tv_coupon_name, model.getCoupon_name());
        holder.setText(R.id.tv_coupon_amount, "" + MathUtil.twoNumber(model.getCoupon_amount()));
        holder.setText(R.id.tv_effective_days, "有效期:" + model.getEffective_days() + "天");
        // Both counts must be numeric strings, or parseInt throws during binding. For example,
        // "500" and "100" give 600 points.
        int amount = Integer.parseInt(model.getCount_recharge()) + Integer.parseInt(model.getGift_recharge());
        // The float cast keeps the fraction. For example, 650 points becomes 6.5 for twoNumber,
        // where integer division would give 6.
        holder.setText(R.id.tv_alert, "得" + amount + "分可抵" + MathUtil.twoNumber((float) amount / 100) + "元交易手续费");
        final TextView btn_buy = (TextView) holder.getView(R.id.tv_buy);
        LinearLayout layout_main = (LinearLayout) holder.getView(R.id.layout_main);
        ImageView iv_tag = (ImageView) holder.getView(R.id.iv_tag);
        // "0" selects the disabled look with the tag image shown.
        if ("0".equals(model.getCoupon_sellout())) {
            btn_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg1);
            layout_main.setBackgroundResource(R.mipmap.icon_jifenuquan_bg1);
            iv_tag.setVisibility(View.VISIBLE);
            // No listener is set here, but the view may be reused and still hold one from a past
            // bind; a disabled view delivers no clicks, so that listener can't fire.
            btn_buy.setEnabled(false);
        } else {
            btn_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg);
            layout_main.setBackgroundResource(R.mipmap.icon_jifenuquan_bg);
            // INVISIBLE rather than GONE keeps the tag's space, so the layout does not shift
            // between states.
            iv_tag.setVisibility(View.INVISIBLE);
            btn_buy.setEnabled(true);
            btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    // A network error only hides the progress dialog; no message is shown.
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
                            // The buy dialog gets the same Recharge the row was bound with.
                            if (jsonHeader.getHeader().getSucceed()) {
                                RechargeBuyDialog buyDialog = new RechargeBuyDialog(mContext,recharge);
                                buyDialog.show();
                            } else {
                                ((BaseActivity) mContext).showToast(jsonHeader.getHeader().getErrMsg());
                            }
                        } catch (Exception e) {
                            // The catch also covers a reply whose header is missing, since
                            // getHeader() then throws a NullPointerException.
                            e.printStackTrace();
                            ((BaseActivity) mContext).showToast(mContext.getString(R.string.exception_getdata));
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recharge;
    }
}
