/*
 * Loads the merchant's used coupons once, from eventOnClick, and shows each as a row with order
 * number, deducted fee and time. A ScreenReply posts mer_no and receives showEmpty with the empty
 * view and adapter. Its onBody turns the JSON body array into UsedCoupons through Gson and
 * replaces the adapter list. A row click hands the whole UsedCoupons object to the detail screen.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Coupons already used to deduct trade fees (rechargeReturn/getUsedCoupons). A row opens
 * RechargerSellInfoOkActivity with the coupon under "tag".
 */
public class DeductionRecordAct extends BaseActivity implements AdapterView.OnItemClickListener {
    private ABBaseAdapter<UsedCoupons> adapter;
    private View llEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deduction_record;
    }

    @Override
    protected void initView() {
        llEmpty = getViewById(R.id.ll_empty);
        ListView listView = getViewById(R.id.listView);
        adapter = new ABBaseAdapter<UsedCoupons>(mContext) {
            @Override
            public void convert(ABViewHolder holder, UsedCoupons item) {
                holder.setText(R.id.tv_order_no, "交易订单号：" + item.getOrderNo());
                // The fee goes through MathUtil.twoNumber before the currency prefix is added.
                holder.setText(R.id.tv_fee, "抵扣￥" + MathUtil.twoNumber(item.getVerificationFee()));
                holder.setText(R.id.tv_time, item.getCreateTime());
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_deduction_record;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void eventOnClick() {
        getUsedCoupons();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The clicked item itself is put in the bundle, which putSerializable allows only because
        // UsedCoupons is Serializable.
        bundle.putSerializable("tag", adapter.getItem(position));
        goActivity(RechargerSellInfoOkActivity.class, bundle);
    }

    private void getUsedCoupons() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        new ScreenReply(this, "getUsedCoupons") {
            @Override
            void onBody(JSONObject reply) throws Exception {
                // body must be a JSON array here. A missing body or an object makes getJSONArray
                // throw out of onBody.
                String body = reply.getJSONArray("body").toString();
                // The TypeToken keeps the generic List<UsedCoupons> type for Gson, which a plain
                // class literal cannot express.
                List<UsedCoupons> list = new Gson().fromJson(body, new TypeToken<List<UsedCoupons>>() {
                }.getType());
                adapter.setList(list);
            }
        }.showEmpty(llEmpty, adapter).post(ApiUtil.get_getUsedCoupons, params);
    }
}
