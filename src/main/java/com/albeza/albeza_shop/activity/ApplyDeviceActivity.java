package com.albeza.albeza_shop.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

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
 * 申请设备: the terminal models the merchant may apply for.
 */
public class ApplyDeviceActivity extends BaseActivity {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_device;
    }

    @Override
    protected void initView() {
        ListView listView = getViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setEmptyView(getViewById(R.id.tv_empty));
    }

    @Override
    protected void eventOnClick() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_terminal_type, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("terminal types : " + response);
                try {
                    JsonHeader jh = new Gson().fromJson(response, JsonHeader.class);
                    if (!jh.getHeader().getSucceed()) {
                        showToast(jh.getHeader().getErrMsg());
                        return;
                    }
                    JSONArray array = new JSONObject(response).getJSONArray("body");
                    rows.clear();
                    for (int i = 0; i < array.length(); i++) {
                        rows.add(array.getJSONObject(i).optString("terminalName"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_terminal_type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.get_terminal_type);
    }
}
