/*
 * Fetches the merchant's coupon-use details once and lists each entry as a raw JSONObject showing
 * "timerange" and "datefornum". onBody reduces the reply to a list and replaces the adapter
 * contents. showEmpty receives the empty view and the adapter.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Encouragement-fund details (superFanClient/findCouponUsedDetail): one row per entry of the
 * reply's list, its "timerange" and "datefornum".
 */
public class IncomeDetailsActivity extends BaseActivity {
    private ABBaseAdapter<JSONObject> adapter;
    private View llEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_details;
    }

    @Override
    protected void initView() {
        llEmpty = getViewById(R.id.ll_empty);
        ListView listView = getViewById(R.id.listView);
        adapter = new ABBaseAdapter<JSONObject>(mContext) {
            @Override
            public void convert(ABViewHolder holder, JSONObject item) {
                holder.setText(R.id.tv_time_range, item.optString("timerange"));
                holder.setText(R.id.tv_amount, item.optString("datefornum"));
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_income_detail;
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void eventOnClick() {
        getUseDetails();
    }

    private void getUseDetails() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        new ScreenReply(this, "findCouponUsedDetail") {
            @Override
            void onBody(JSONObject reply) throws Exception {
                // body may be an array, or an object that wraps the array under "list"; both
                // shapes give the same rows. Any other shape makes the cast or getJSONArray throw
                // out of onBody.
                Object body = reply.get("body");
                JSONArray array = body instanceof JSONArray ? (JSONArray) body : ((JSONObject) body).getJSONArray("list");
                List<JSONObject> list = new ArrayList<>();
                // JSONArray is not a List, so its entries are copied one by one into the adapter's
                // list.
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getJSONObject(i));
                }
                adapter.setList(list);
            }
        }.showEmpty(llEmpty, adapter).post(ApiUtil.get_usedetails_url, params);
    }
}
