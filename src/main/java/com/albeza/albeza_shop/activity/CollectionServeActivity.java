/*
 * Loads the merchant's collection-service applications page by page and opens their details.
 * eventOnClick, onMyRefresh and onLoadMore all fetch through reqProduct. Its callback updates the
 * shared currPage and lastPage fields, fills or extends the adapter from getListAdapter, and shows
 * or hides the empty view. The pending request is tagged with its URL so onDestroy can cancel it.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.ServerApplyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.Constans;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

/**
 * The merchant's own collection services, paged from merchant/getProduct. A row opens its
 * application detail (checking, fail or success by status); the title button applies for a new
 * service through RequestServeActivity2.
 */
public class CollectionServeActivity extends ABBaseRefreshActivity {
    /**
     * Empty-state view, made visible only when the adapter holds no rows after a successful reply.
     */
    private View llEmpty;
    /**
     * Last page loaded successfully. It starts at 1 and only onResponse advances it, so a failed
     * load-more asks for the same page again. For example, after pages 1 and 2 load, currPage is 2
     * and the next load-more asks for p=3.
     */
    private int currPage = 1;
    /**
     * Last-page flag from the most recent successful reply. While it is true, onLoadMore sends no
     * request.
     */
    private boolean lastPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_serve;
    }

    @Override
    protected void initView() {
        super.initView();
        llEmpty = getViewById(R.id.ll_empty);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // The title bar id is taken from the R class of com.albeza.albeza_shop_asbplus, not from
        // this module's R.
        TitleBar titleBar = getViewById(com.albeza.albeza_shop_asbplus.R.id.title_bar);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(RequestServeActivity2.class);
            }
        });
        // The first load runs here, after the title listener is set. It asks for page 1, so the
        // adapter's list is replaced rather than extended.
        reqProduct(1);
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new CollectServeAdapter(this, Constans.COLLECTION_SERVE);
    }

    @Override
    public String getTitleString() {
        return "收款服务";
    }

    @Override
    public void onMyRefresh() {
        reqProduct(1);
    }

    @Override
    public void onLoadMore() {
        // On the last page, no request is sent; the same checkoutRefreshIsOver call that every
        // reply path makes closes the load-more state.
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            reqProduct(currPage + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentBean item = (ContentBean) listAdapter.getItem(position);
        String tag;
        // Status "3" maps to "fail", "4" to "success", and any other value, including null, to
        // "checking". For example, status "1" opens the detail in checking mode.
        if ("3".equals(item.getStatus())) {
            tag = "fail";
        } else if ("4".equals(item.getStatus())) {
            tag = "success";
        } else {
            tag = "checking";
        }
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("bpid", item.getBp_id());
        // tag2 carries this screen's name as the caller marker for ServeDetailActivity.
        bundle.putString("tag2", "CollectionServeActivity");
        goActivity(ServeDetailActivity.class, bundle);
    }

    /**
     * Posts the merchant number and the page number p. Page 1 replaces the list and any other page
     * appends to it, so a refresh after several load-mores starts over from the first page.
     */
    private void reqProduct(final int page) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", page + "");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.server_getproduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // The refresh state is closed on failure too. currPage is left as it was, so the
                // next load-more repeats the same page.
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getProduct : onResponse = " + response);
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    ServerApplyInfo info = new Gson().fromJson(response, ServerApplyInfo.class);
                    // On a server-side failure the message is shown, and the list, currPage and
                    // lastPage stay unchanged.
                    if (!info.getHeader().isSucceed()) {
                        showToast(info.getHeader().getErrMsg());
                        return;
                    }
                    // A success reply without body or res throws a NullPointerException here,
                    // which the catch below reports as a data error.
                    List<ContentBean> content = info.getBody().getRes().getContent();
                    lastPage = info.getBody().getRes().isLastPage();
                    // Page 1 always replaces the list, even with null content. Later pages skip
                    // null content, so the rows already shown stay.
                    if (page == 1) {
                        listAdapter.setList(content);
                    } else if (content != null) {
                        listAdapter.addAll(content);
                    }
                    // currPage advances only after the page's rows have been applied.
                    currPage = page;
                    llEmpty.setVisibility(listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.server_getproduct_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending getProduct request by the same URL tag that was passed to postAsyn.
        OkHttpClientManager.cancel(ApiUtil.server_getproduct_url);
    }
}
