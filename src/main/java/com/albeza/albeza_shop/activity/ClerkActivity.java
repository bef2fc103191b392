package com.albeza.albeza_shop.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home of a cashier account (login manage "2"): the store's collection records.
 */
public class ClerkActivity extends BaseActivity {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clerk;
    }

    @Override
    protected void initView() {
        TextView tv_clerk_name = getViewById(R.id.tv_clerk_name);
        tv_clerk_name.setText("店员：" + UserData.getUserDataInSP().getUserName());
        ListView listView = getViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setEmptyView(getViewById(R.id.tv_empty));
    }

    @Override
    protected void eventOnClick() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("businessSource", "67");
        params.put("p", "1");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.clerk_record_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("clerk records : " + response);
                try {
                    JsonHeader jh = new Gson().fromJson(response, JsonHeader.class);
                    if (!jh.getHeader().getSucceed()) {
                        showToast(jh.getHeader().getErrMsg());
                        return;
                    }
                    JSONArray array = new JSONObject(response).getJSONArray("body");
                    rows.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject record = array.getJSONObject(i);
                        rows.add(record.optString("trans_time") + "  ￥" + record.optString("trans_amount")
                                + "  " + record.optString("settle_status_n"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.clerk_record_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.clerk_record_url);
    }
}
