package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One load of a screen that shows what the server sends: post() shows the progress dialog and posts
 * tagged with the URL (the screen cancels by URL). The reply is logged as "logName : reply"; a failed
 * header toasts its errMsg, a network error network_err, an unreadable reply exception_getdata; a
 * succeeded reply goes to onBody. With showEmpty, the empty view shows on a network error and after
 * each reply while the adapter is empty.
 */
abstract class ScreenReply extends OkHttpClientManager.ResultCallback<String> {
    private final BaseActivity activity;
    private final String logName;
    private View emptyView;
    private Adapter listAdapter;

    ScreenReply(BaseActivity activity, String logName) {
        this.activity = activity;
        this.logName = logName;
    }

    abstract void onBody(JSONObject reply) throws Exception;

    ScreenReply showEmpty(View emptyView, Adapter adapter) {
        this.emptyView = emptyView;
        this.listAdapter = adapter;
        return this;
    }

    void post(String url, Map<String, String> params) {
        activity.showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, this, url);
    }

    @Override
    public void onError(Request request, Exception e) {
        activity.dismissProgressDialog();
        activity.showToast(activity.getString(R.string.network_err));
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(String response) {
        activity.dismissProgressDialog();
        LogUtils.d(logName + " : " + response);
        try {
            JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
            if (!header.getHeader().getSucceed()) {
                activity.showToast(header.getHeader().getErrMsg());
            } else {
                onBody(new JSONObject(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(activity.getString(R.string.exception_getdata));
        }
        if (emptyView != null) {
            emptyView.setVisibility(listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The screen's R.id.listView as one text line per row, with R.id.tv_empty as its empty view. */
    static final class TextRows {
        interface Row {
            String of(JSONObject item);
        }

        private final List<String> rows = new ArrayList<>();
        private final ArrayAdapter<String> adapter;

        TextRows(BaseActivity activity) {
            ListView listView = activity.getViewById(R.id.listView);
            adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
            listView.setAdapter(adapter);
            listView.setEmptyView(activity.getViewById(R.id.tv_empty));
        }

        void fill(JSONArray array, Row row) throws JSONException {
            rows.clear();
            for (int i = 0; i < array.length(); i++) {
                rows.add(row.of(array.getJSONObject(i)));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
