package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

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
        bundle.putSerializable("tag", adapter.getItem(position));
        goActivity(RechargerSellInfoOkActivity.class, bundle);
    }

    private void getUsedCoupons() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_getUsedCoupons, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                llEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getUsedCoupons : " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        String body = new JSONObject(response).getJSONArray("body").toString();
                        List<UsedCoupons> list = gson.fromJson(body, new TypeToken<List<UsedCoupons>>() {
                        }.getType());
                        adapter.setList(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
                llEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, ApiUtil.get_getUsedCoupons);
    }
}
