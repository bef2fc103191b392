package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MessageAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 商家资讯: the merchant's notices. Opening it marks them read (pref key_totalelenments+phone and the
 * "no_red" broadcast that MyFragment listens to).
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String ACTION_MESSAGE = "com.albeza.albeza_shop.activity.MessageActivity";

    private MessageAdapter adapter;
    private int page = 0;
    private int totalElements = 0;
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        ListView listView = getViewById(R.id.listView);
        adapter = new MessageAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setEmptyView(getViewById(R.id.tv_empty));
        listView.setOnItemClickListener(this);
        // The next page is asked for when the list's end shows while fewer than totalElements are listed.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && adapter.getCount() < totalElements) {
                    reqMessages(page + 1);
                }
            }
        });
    }

    @Override
    protected void eventOnClick() {
        reqMessages(1);
    }

    private void reqMessages(final int p) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", String.valueOf(p));
        loading = true;
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                loading = false;
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                loading = false;
                dismissProgressDialog();
                LogUtils.d("messages : " + response);
                try {
                    MerMessage message = new Gson().fromJson(response, MerMessage.class);
                    if (!message.getHeader().getSucceed()) {
                        showToast(message.getHeader().getErrMsg());
                        return;
                    }
                    if (p == 1) {
                        adapter.setList(message.getBody().getContent());
                    } else {
                        adapter.addAll(message.getBody().getContent());
                    }
                    page = p;
                    totalElements = message.getBody().getTotalElements();
                    PreferenceUtils.saveParam("key_totalelenments" + UserData.getUserDataInSP().getPhone(),
                            message.getBody().getTotalElements());
                    Intent intent = new Intent(ACTION_MESSAGE);
                    intent.putExtra("tag", "no_red");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.mer_message_url);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MerMessage.Content content = adapter.getItem(position);
        if (!TextUtils.isEmpty(content.getLink())) {
            Bundle extras = new Bundle();
            extras.putString("url", content.getLink());
            extras.putString("title", "消息详情");
            goActivity(WebViewActivity.class, extras);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.mer_message_url);
    }
}
