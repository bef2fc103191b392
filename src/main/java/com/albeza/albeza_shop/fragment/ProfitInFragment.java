/*
 * Shows the merchant's paged profit transfer-in records ("IN") in a list with pull-to-refresh and
 * load-more, and opens a detail screen for a tapped row. Refresh and load-more both lead to
 * selectSettleRecord, which posts currPage. Page 1 replaces the adapter's list and later pages are
 * appended. currPage goes up before a load-more request and back down on any failure. lastPage
 * comes from the response's nextPage, so load-more stops asking once the server reports no next
 * page.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ProfitInInfoActivity;
import com.albeza.albeza_shop.adapter.ProfitInAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 转入记录-分润
 */
public class ProfitInFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
	protected SwipeRefreshLayout mSwipeLayout;
	protected ListView listView;
	protected ProfitInAdapter listAdapter;

	/**
	 * 1-based page number sent as pageNum.
	 */
	private int currPage = 1;
	/**
	 * Set when the latest response's nextPage is 0 or missing.
	 */
	boolean lastPage = false;
	LinearLayout ll_empty;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_profitin;
	}

	@Override
	protected void initView() {
		ll_empty = getViewById(R.id.ll_empty);
		mSwipeLayout = getViewById(R.id.id_swipe_ly);
		listView = getViewById(R.id.listView);
		listAdapter = new ProfitInAdapter(mContext);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);

		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		mSwipeLayout.setLoadNoFull(false);
		listView.setOnItemClickListener(this);

		// The first page is requested as soon as the listeners are in place.
		selectSettleRecord();
	}

	public void onLoadMore() {
		// On the last page no request is made; only the loading indicator is stopped.
		if (lastPage) {
			showToast("暂无数据");
			checkoutRefreshIsOver();
		} else {
			currPage++;
			selectSettleRecord();
		}
	}

	public void onMyRefresh() {
		currPage = 1;
		selectSettleRecord();
	}

	/**
	 * 判断刷新是否完成
	 */
	public void checkoutRefreshIsOver() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoading()) {
			mSwipeLayout.setLoading(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any in-flight request by the URL tag it was posted with.
		OkHttpClientManager.cancel(ApiUtil.cloudPayProfitDetail);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MerchantProfit item = (MerchantProfit) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tag", item);
		goActivity(ProfitInInfoActivity.class, bundle);
	}


	/**
	 * 查询结算转账记录
	 */
	private void selectSettleRecord() {
		showProgressDialog();
		Map<String, String> parms = ApiUtil.getParams();
		parms.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		parms.put("operType",  "IN");
		parms.put("pageNum", "" + currPage);
		OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfitDetail, parms, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				// Rolls back the increment from onLoadMore so that a retry asks for the same page,
				// e.g. a failed page 3 leaves currPage at 2; page 1 is never lowered.
				if (currPage > 1) {
					currPage--;
				}
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				checkoutRefreshIsOver();
				LogUtils.d("onResponse = " + response);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if (!jsonHeader.getHeader().getSucceed()) {// 请求出错
						showToast(jsonHeader.getHeader().getErrMsg());
						if (currPage > 1) {
							currPage--;
						}
						return;
					}
					JSONObject jsonObject = new JSONObject(response);
					JSONObject bodyObject = jsonObject.getJSONObject("body");
					JSONArray array = bodyObject.getJSONArray("MerchantProfit");
					ArrayList<MerchantProfit> list = gson.fromJson(array.toString(),
							new TypeToken<ArrayList<MerchantProfit>>() {
					}.getType());
					// Page 1 (a refresh or the first load) replaces the list; any later page is
					// appended to it.
					if (currPage == 1) {
						listAdapter.setList(list);
					} else {
						listAdapter.addAll(list);
					}

					// optInt gives 0 for a missing key, so a missing nextPage also marks the last
					// page.
					int nextPage = bodyObject.optInt("nextPage");
					if (nextPage == 0) {
						lastPage = true;
					}else{
						lastPage = false;
					}
				} catch (Exception e) {
					checkoutRefreshIsOver();
					if (currPage > 1) {
						currPage--;
					}
					e.printStackTrace();
				}
				// Reached after a parsed page or a parse failure, but not after a failed header,
				// which returns earlier; an empty adapter swaps the list for the empty view.
				if (listAdapter.getCount() == 0) {
					ll_empty.setVisibility(View.VISIBLE);
					mSwipeLayout.setVisibility(View.GONE);
				} else {
					ll_empty.setVisibility(View.GONE);
					mSwipeLayout.setVisibility(View.VISIBLE);
				}
			}
		}, ApiUtil.cloudPayProfitDetail);
	}

	@Override
	public void onLoad() {
		onLoadMore();

	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}
}
