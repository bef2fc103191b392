package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.RechargeAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Point-coupon packages on sale (rechargeReturn/rechargeCouponList), bought through RechargeAdapter.
 */
public class RechargeActivity extends BaseActivity {
    private RechargeAdapter adapter;
    private View llEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        llEmpty = getViewById(R.id.ll_empty);
        ListView listView = getViewById(R.id.listView);
        adapter = new RechargeAdapter(mContext);
        listView.setAdapter(adapter);
    }

    @Override
    protected void eventOnClick() {
        getCouponList();
    }

    private void getCouponList() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargeCouponList, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                llEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("rechargeCouponList : " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        String body = new JSONObject(response).getJSONArray("body").toString();
                        List<Recharge> list = gson.fromJson(body, new TypeToken<List<Recharge>>() {
                        }.getType());
                        adapter.setList(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
                llEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, ApiUtil.get_rechargeCouponList);
    }
}
