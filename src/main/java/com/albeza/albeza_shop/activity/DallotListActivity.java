/*
 * Queries the merchant's survey orders with the current filter and lists them as text rows. The
 * title button hands the filter to DallotActivity; an OK result replaces the filter, and the query
 * runs again. The pending query is cancelled by its URL in onDestroy.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;

import org.json.JSONObject;

import java.util.Map;

/**
 * 调单管理: the merchant's survey orders, filtered by DallotActivity ("筛选").
 */
public class DallotListActivity extends BaseActivity {
    /**
     * Request code that ties the DallotActivity result back to this screen's filter update.
     */
    private static final int REQUEST_FILTER = 101;

    private ScreenReply.TextRows rows;
    private TitleBar titleBar;
    /**
     * Starts with no fields set, so the first query sends every filter key as an empty string.
     */
    private SelectBySyskeyInfo filter = new SelectBySyskeyInfo();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dallot_list;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        rows = new ScreenReply.TextRows(this);
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putSerializable("selectBySyskeyInfo", filter);
                goActivityForResult(DallotActivity.class, extras, REQUEST_FILTER);
            }
        });
        querySurveyOrder();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data replaces the filter. Cancelling keeps the previous
        // filter and the current list.
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && data != null) {
            filter = (SelectBySyskeyInfo) data.getSerializableExtra("selectBySyskeyInfo");
            querySurveyOrder();
        }
    }

    /**
     * Turns unset filter fields into empty strings, so every key is present in the request.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private void querySurveyOrder() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Each query asks for the first page of at most 50 orders.
        params.put("pageNo", "1");
        params.put("pageSize", "50");
        params.put("order_no", orEmpty(filter.getOrder_no()));
        params.put("acq_reference_no", orEmpty(filter.getAcq_reference_no()));
        params.put("trans_account_no", orEmpty(filter.getTrans_account_no()));
        params.put("reply_status", orEmpty(filter.getReply_status_code()));
        params.put("deal_status", orEmpty(filter.getDeal_status_code()));
        params.put("pay_method", orEmpty(filter.getPay_method_code()));
        params.put("trans_status", orEmpty(filter.getTrans_status_code()));
        params.put("create_time_start", orEmpty(filter.getCreate_time_start()));
        params.put("create_time_end", orEmpty(filter.getCreate_time_end()));
        params.put("reply_end_time_start", orEmpty(filter.getReply_end_time_start()));
        params.put("reply_end_time_end", orEmpty(filter.getReply_end_time_end()));
        // The anonymous ScreenReply is posted with these params. Its onBody reads body.content and
        // renders one text row per order.
        new ScreenReply(this, "survey orders") {
            @Override
            void onBody(JSONObject reply) throws Exception {
                // Each row has three lines: the order number, the amount with its create time,
                // then the reply and deal status. optString puts an empty string in place of any
                // missing field.
                rows.fill(reply.getJSONObject("body").getJSONArray("content"), order -> "订单号：" + order.optString("order_no")
                        + "\n金额：￥" + order.optString("trans_amount") + "  " + order.optString("create_time")
                        + "\n回复状态：" + order.optString("reply_status") + "  处理状态：" + order.optString("deal_status"));
            }
        }.post(ApiUtil.dallot_querySurveyOrder, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.dallot_querySurveyOrder);
    }
}
