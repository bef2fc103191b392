/*
 * Shows the merchant's settlement records as a paged list that supports pull-to-refresh and
 * load-more, and opens a detail screen for a tapped record. selectSettleRecord posts the merchant
 * number, the settle type, the time filters and currPage. It turns each day group in the reply
 * into one flag 1 summary row followed by flag 2 rows parsed with Gson. Page 1 replaces the
 * adapter contents and later pages append to them. A network or parse failure past page 1 moves
 * currPage back so the same page is requested again. onActivityResult with request 107 resets the
 * filters and the list, and onDestroy cancels both requests by the URL they were tagged with.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.adapter.DZRecordAdapter;
import com.albeza.albeza_shop.model.AccountDetailInfo;
import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordGetFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
	protected SwipeRefreshLayout mSwipeLayout;
	protected ListView listView;
	protected DZRecordAdapter listAdapter;
	private LinearLayout ll_empty;
	private int mPostioin = 0;
	private String mStrStartTime;
	private String mStrEndTime;
	/**
	 * One-based page number sent as "p". It is raised before a load-more request and lowered again
	 * when that request fails, so the next pull asks for the same page.
	 */
	private int currPage = 1;
	private String payMethod;
	private String tempOrderId = "";
	/**
	 * Becomes true when a reply's body array is empty, which stops onLoadMore from sending
	 * requests until onMyRefresh clears it.
	 */
	boolean lastPage = false;
	/**
	 * Holds the trans_date of the last day group parsed so far, so the next page can tell when its
	 * first group continues that same day.
	 */
	private String date = "";
	List<String> keyData;
	HashMap<String, String> orderInfos;
	List<RecordInfo> tradeInfos = new ArrayList<>();

	private TextView purAmountTv;
	private TextView allCountTv;

	/**
	 * Lets onShow fetch only on the first call; after that, reloading is left to refresh,
	 * load-more and filter results.
	 */
	boolean isFirst = true;

	@Override
	protected void initView() {
		mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
		listView = (ListView) getViewById(R.id.listView);
		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
		listAdapter = new DZRecordAdapter(mContext);
		listView.setAdapter(listAdapter);
		listView.setDividerHeight(1);
		listView.setDivider(getResources().getDrawable(R.color.gray_text_color_3));
	}

	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		// 设置刷新进度条的颜色
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// 上拉加载
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		mSwipeLayout.setLoadNoFull(false);
		listView.setOnItemClickListener(this);
	}


	/**
	 * Called through onLoad. On the last page it only shows a toast and stops the loading
	 * indicator, because no request is sent whose callbacks would stop it.
	 */
	public void onLoadMore() {
		if(lastPage){
			//没有数据了
			showToast("暂无数据");
			checkoutRefreshIsOver();
			return;
		}
		currPage = currPage+1;
		selectSettleRecord();


	}


	public void onMyRefresh() {
		currPage = 1;
		lastPage = false;
		ll_empty.setVisibility(View.GONE);
		selectSettleRecord();

	}


	/**
	 * Only one indicator is reset per call, and refreshing is checked before loading. Every
	 * callback path calls this so the spinner never stays visible.
	 */
	public void checkoutRefreshIsOver() {

		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoading()) {
			mSwipeLayout.setLoading(false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.refresh_fragment_listview;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose adapter view type is 1 do nothing when tapped. Any other row is cast to
		// AccountInfo, so the adapter must only hold AccountInfo items.
		final int itemViewType = listAdapter.getItemViewType(position);
		if (itemViewType == 1){
			return;
		}
		AccountInfo accountInfo = (AccountInfo) parent.getItemAtPosition(position);
		pressPayMethod = accountInfo.getPay_method();
		// The numeric id is turned into a string by concatenation and sent as settleId by
		// selectSettleRecordDetail.
		tempOrderId = accountInfo.getId() + "";
		selectSettleRecordDetail();
	}


	String pressPayMethod;
	String pressSettleMethod;
	/**
	 * The settle type and both times are null until onActivityResult sets them. The last argument
	 * tags the request with its URL so onDestroy can cancel it.
	 */
	private void selectSettleRecord() {
		showProgressDialog();
		Map<String,String> data = ApiUtil.getParams();
		data.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
		data.put("settleType",payMethod);
		data.put("startTime",mStrStartTime);
		data.put("endTime",mStrEndTime);
		data.put("p",currPage + "");
		OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettle_url, data,new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
				// Page 1 has nothing to fall back on, so the empty view is shown; on later pages
				// the increment from onLoadMore is undone.
				if(currPage == 1){
					ll_empty.setVisibility(View.VISIBLE);
				}else{
					currPage = currPage - 1;
				}

			}

			@Override
			public void onResponse(String response) {
				Log.d("dz"," onResponse = " + response);
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if (!jsonHeader.getHeader().getSucceed()) {
						showToast(jsonHeader.getHeader().getErrMsg());
						if(currPage == 1){
							ll_empty.setVisibility(View.VISIBLE);
						}else{
							currPage = currPage - 1;
						}
						return;
					}

					List<AccountInfo> mData = new ArrayList<>();
					JSONObject jsonObject = new JSONObject(response);
					JSONArray body = jsonObject.getJSONArray("body");
					// An empty body marks the last page, and each later onLoadMore stops at the
					// lastPage check until a refresh clears it.
					lastPage = body.length() == 0;
					for (int i=0;i <body.length();i++){
						JSONObject info = body.getJSONObject(i);
						AccountInfo accountInfo = new AccountInfo();
						accountInfo.setFlag(1);
						accountInfo.setTrans_date(info.getString("trans_date"));
						accountInfo.setMoney(info.getDouble("money"));

						// 与上一页最后一天相同的日期头不重复添加
						if (currPage == 1 || !(i == 0 && date.equals(accountInfo.getTrans_date()))){
							mData.add(accountInfo);
						}
						// This is updated for every group, so after the loop it holds the date of
						// the page's last group, ready for the next page.
						date = info.getString("trans_date");

						JSONArray listCount = info.getJSONArray("listCount");
						for (int j= 0; j < listCount.length();j++){
							AccountInfo accountInfo1 = gson.fromJson(listCount.getJSONObject(j).toString(), AccountInfo.class);
							accountInfo1.setFlag(2);
							mData.add(accountInfo1);
						}

					}
					// Page 1 replaces the adapter list and later pages append to it. An empty
					// first page shows ll_empty instead.
					if(currPage == 1){
						if(mData.isEmpty()){
							ll_empty.setVisibility(View.VISIBLE);
							return;
						}
						listAdapter.setList(mData);
					}else{
						listAdapter.addAll(mData);
					}

				} catch (Exception e) {
					// Any failure while parsing, including a missing key such as "listCount", is
					// handled like a network error: the empty view is shown on page 1, otherwise
					// the page is rolled back.
					checkoutRefreshIsOver();
					showToast(getString(R.string.exception_getdata));
					e.printStackTrace();
					if(currPage == 1){
						ll_empty.setVisibility(View.VISIBLE);
					}else{
						currPage = currPage - 1;
					}
				}
			}
		}, ApiUtil.selectQuerySettle_url);
	}

	/**
	 * Fetches one settlement by tempOrderId and, on success, packs the formatted fields into a
	 * Bundle for RecordDetailActivity. Failures only show a toast.
	 */
	private void selectSettleRecordDetail() {
		Map<String,String> data = ApiUtil.getParams();
		data.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
		data.put("settleId",tempOrderId);
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettledDetail_url, data,new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("selectSettleRecordDetail : onResponse = " +response);
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if(!jsonHeader.getHeader().getSucceed()){
						showToast(jsonHeader.getHeader().getErrMsg());
						return;
					}
					AccountDetailInfo mDetailInfo = new Gson().fromJson(response,AccountDetailInfo.class);
					HashMap<String,String> detailData = new HashMap<String,String>();
					// A local list that shadows the keyData field. The HashMap keeps no order, so
					// this list records the order in which the labels are shown.
					List<String> keyData = new ArrayList<>();
					detailData.put("结算卡号", CardTools.hideCardNumWithStar(mDetailInfo.getBody().getIn_acc_no()));
					detailData.put("发卡机构", mDetailInfo.getBody().getBank_name());
					detailData.put("结算订单", mDetailInfo.getBody().getOrder_no());
					detailData.put("到账时间",TimeUtil.longToString(mDetailInfo.getBody().getCreate_time(),"yyyy-MM-dd HH:mm"));
					detailData.put("结算方式", mDetailInfo.getBody().getSettle_type_n());
					detailData.put("结算状态", mDetailInfo.getBody().getSettle_status());
					keyData.add("结算卡号");
					keyData.add("发卡机构");
					keyData.add("结算订单");
					keyData.add("到账时间");
					keyData.add("结算方式");
					keyData.add("结算状态");

					// Settle types "1" and "2" add the same four extra rows. Any other type shows
					// only the six rows above.
					if ("1".equals(mDetailInfo.getBody().getSettle_type())){
						detailData.put("支付方式", mDetailInfo.getBody().getPay_method_n());
						detailData.put("出款金额", MathUtil.twoNumber(mDetailInfo.getBody().getAmount()));
						detailData.put("到账手续费", MathUtil.twoNumber(mDetailInfo.getBody().getActual_fee()));
						detailData.put("实际到账", MathUtil.twoNumber(mDetailInfo.getBody().getOut_amount()));
						keyData.add("支付方式");
						keyData.add("出款金额");
						keyData.add("到账手续费");
						keyData.add("实际到账");
					}else if("2".equals(mDetailInfo.getBody().getSettle_type())){
						detailData.put("支付方式", mDetailInfo.getBody().getPay_method_n());
						detailData.put("出款金额", MathUtil.twoNumber(mDetailInfo.getBody().getAmount()));
						detailData.put("到账手续费", MathUtil.twoNumber(mDetailInfo.getBody().getActual_fee()));
						detailData.put("实际到账", MathUtil.twoNumber(mDetailInfo.getBody().getOut_amount()));
						keyData.add("支付方式");
						keyData.add("出款金额");
						keyData.add("到账手续费");
						keyData.add("实际到账");
					}

					Bundle muBundle = new Bundle();
					muBundle.putString("title","到账详情");
					muBundle.putString("settle_type",mDetailInfo.getBody().getSettle_type());
					muBundle.putString("money", MathUtil.twoNumber(mDetailInfo.getBody().getOut_amount()));
					muBundle.putString("merchant_fee", MathUtil.twoNumber(mDetailInfo.getBody().getFee_amount()));
					// When settle_fee is empty, the fee_amount value is shown in its place.
					if (TextUtils.isEmpty(mDetailInfo.getBody().getSettle_fee())) {
						muBundle.putString("settle_fee", MathUtil.twoNumber(mDetailInfo.getBody().getFee_amount()));
					} else {
						muBundle.putString("settle_fee", MathUtil.twoNumber(mDetailInfo.getBody().getSettle_fee()));
					}
					muBundle.putString("verification_fee", MathUtil.twoNumber(mDetailInfo.getBody().getVerification_fee()));
					muBundle.putSerializable("datas",detailData);
					// The list is a new ArrayList, so the cast to Serializable holds for
					// putSerializable.
					muBundle.putSerializable("keyDatas", (Serializable)keyData);
					goActivity(RecordDetailActivity.class,muBundle);
				}catch (Exception e){
					checkoutRefreshIsOver();
					showToast(getString(R.string.exception_getdata));
					e.printStackTrace();
				}
			}
		}, ApiUtil.selectQuerySettledDetail_url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d("--onActivityResult:" + requestCode);
		// Only request 107 with RESULT_OK is handled. The adapter is cleared and the new type and
		// dates are stored before onMyRefresh, so the first request already uses the new filters.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
				case 107:
					listAdapter.removeAll();
					currPage = 1;
					payMethod = data.getStringExtra("dz_type");
					LogUtils.d(getClass().getName()+"--onActivityResult" + data.getStringExtra("startDate"));
					mStrStartTime = data.getStringExtra("startDate");
					mStrEndTime = data.getStringExtra("endDate");
					onMyRefresh();
					break;
			}
		}
	}

	@Override
	public void onLoad() {
		onLoadMore();
	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}

	/**
	 * The first call triggers the initial load, and later calls do nothing.
	 */
	public void onShow() {
		if (isFirst){
			selectSettleRecord();
		}
		isFirst = false;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels by the same URL tags passed to postAsyn, so both the list request and the detail
		// request are covered.
		OkHttpClientManager.cancel(ApiUtil.selectQuerySettle_url);
		OkHttpClientManager.cancel(ApiUtil.selectQuerySettledDetail_url);
	}
}
