package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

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
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_usedetails_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                llEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("findCouponUsedDetail : " + response);
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        Object body = new JSONObject(response).get("body");
                        JSONArray array = body instanceof JSONArray ? (JSONArray) body : ((JSONObject) body).getJSONArray("list");
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getJSONObject(i));
                        }
                        adapter.setList(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
                llEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, ApiUtil.get_usedetails_url);
    }
}
