/*
 * Lists the coupon packages the merchant can buy. initView attaches a RechargeAdapter to the list
 * view, and eventOnClick starts a single load. getCouponList posts the stored merchant number
 * through ScreenReply, which shows the progress dialog, checks the reply header and hands a
 * successful reply to onBody to fill the adapter.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.RechargeAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Point-coupon packages on sale (rechargeReturn/rechargeCouponList), bought through RechargeAdapter.
 */
public class RechargeActivity extends BaseActivity {
    /**
     * Filled only by onBody; ScreenReply reads its count after each reply to decide whether
     * llEmpty shows.
     */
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
        // This screen sets no click listeners; the hook is used only to start the load.
        getCouponList();
    }

    private void getCouponList() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        new ScreenReply(this, "rechargeCouponList") {
            @Override
            void onBody(JSONObject reply) throws Exception {
                // A body that is not a JSON array throws here; ScreenReply catches it, toasts
                // exception_getdata and leaves the adapter as it was.
                String body = reply.getJSONArray("body").toString();
                List<Recharge> list = new Gson().fromJson(body, new TypeToken<List<Recharge>>() {
                }.getType());
                adapter.setList(list);
            }
        }.showEmpty(llEmpty, adapter).post(ApiUtil.get_rechargeCouponList, params);
    }
}
