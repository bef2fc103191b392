/*
 * Shows a merchant's collection records as a paged list and opens a detail screen for a tapped
 * record. initView sets up the adapter and fetches the first page, and pull-to-refresh resets
 * paging to page 1. Load-more fetches the next page until a later page comes back empty. Filter
 * values come back through onActivityResult with request code 107, are stored in fields, and are
 * sent by selectCollectionRecord with every page request. Tapping a record row fetches its detail
 * and builds a bundle of labelled fields for RecordDetailActivity. Pending requests are cancelled
 * in onDestroy by the tags passed to postAsyn.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.activity.SignAgeementAct;
import com.albeza.albeza_shop.adapter.RecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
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

/**
 * 收款记录
 *
 */
public class RecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener, RecordAdapter.ICallback {
	protected SwipeRefreshLayout mSwipeLayout;
	protected ListView listView;
	protected RecordAdapter listAdapter; //数据源
	private int mPostioin = 0;
	/**
	 * Next page to request. It is reset to 1 by onMyRefresh and filter results, and incremented
	 * after each parsed response except an empty first page.
	 */
	private int currPage = 1;//页数
	/**
	 * Order number of the last tapped record, read by selectCollectionRecordDetail.
	 */
	private String tempOrderId = "";
	private TextView purAmountTv,allCountTv;
	private String encPwd;
	List<String> keyData;
	List<RecordInfo> tradeInfos = new ArrayList<>();
	/**
	 * Set only when a page after the first returns no rows; onLoadMore then stops sending requests
	 * until a refresh clears it.
	 */
	boolean lastPage = false;
	private LinearLayout ll_empty;//暂无记录
	/**
	 * Filter values stay null until a filter result arrives. The code sends payMethod
	 * (payment_type) as settlementMethod, transMethod (trans_type) as payMethod, and payStatus as
	 * settleSatatus.
	 */
	private String payMethod,
			transMethod,
			payStatus;
	private String mStrStartTime, mStrEndTime;
	private String sn;
	//用来保存上一条数据的时间
	private String date = "";
	/**
	 * Sent as isZJX; replaced by the ZJX_QUERY_FLAG_KEY extra when a filter result arrives.
	 */
	private String isZjxQueryTypeValue = "2";

	@Override
	protected int getLayoutId() {
		return R.layout.refresh_fragment_listview;
	}

	@Override
	protected void initView() {
		mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
		listView = (ListView) getViewById(R.id.listView);
		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
		listAdapter = new RecordAdapter(mContext);
		listAdapter.setCallback(this);
		listView.setAdapter(listAdapter);
		listView.setDividerHeight(1);
		listView.setDivider(getResources().getDrawable(R.color.gray_text_color_3));
		selectCollectionRecord();
	}

	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		// 设置手势滑动时的颜色变化，主要因为在滑动过程中，会出现多种颜色变化，这里的进度的颜色变化次序，和下面的颜色一一对应。
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		mSwipeLayout.setLoadNoFull(false);

		listView.setOnItemClickListener(this);
	}


	/**
	 * When lastPage is set no request is made, so the loading indicator has to be stopped here or
	 * it would keep spinning.
	 */
	public void onLoadMore() {
		if (lastPage) {
			showToast("暂无数据");
			checkoutRefreshIsOver();
		} else { //不是最后一页的情况下
			selectCollectionRecord();
		}
	}


	/**
	 * Only the paging state is reset here; the visible list is replaced later by setList when page
	 * 1 arrives with rows.
	 */
	public void onMyRefresh() {
		currPage = 1;
		lastPage = false;
		ll_empty.setVisibility(View.GONE);
		selectCollectionRecord();
	}


	/**
	 * Captured on tap and read by the detail callback, which uses pressPayMethod to choose which
	 * fields to show.
	 */
	String pressPayMethod, pressSettleMethod;
	HashMap<String, String> orderInfos;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows with flag 1 are date headers and do nothing on tap; only flag 2 record rows open a
		// detail.
		RecordInfo bean = (RecordInfo)parent.getItemAtPosition(position);
		//isDetail 为 "false" 的订单不允许点击进入订单详情
		if (bean.getIsDetail() != null && TextUtils.equals("false", bean.getIsDetail())){
			LogUtils.d("onItemClick= " +"这个订单是首笔激活订单");
			return ;
		}
		if (bean.getFlag() == 2) {
			pressPayMethod = bean.getPay_method();
			pressSettleMethod = bean.getSettlement_method();
			tempOrderId = bean.getOrder_no();
			selectCollectionRecordDetail();
		}
	}

	/**
	 * 收款记录的列表
	 */
	private void selectCollectionRecord() {
		// Builds the page request from the stored filter fields; any field still null is put into
		// the map as null.
		Map<String, String> paramsMap = ApiUtil.getParams();
		paramsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		paramsMap.put("payMethod", transMethod);
		paramsMap.put("settlementMethod", payMethod);
		paramsMap.put("settleSatatus", payStatus);
		paramsMap.put("sDate", mStrStartTime);
		paramsMap.put("eDate", mStrEndTime);
		paramsMap.put("sn", sn);
		paramsMap.put("p", currPage + "");
		//是否是只看中金信的订单
		paramsMap.put("isZJX", isZjxQueryTypeValue);
		
		
		LogUtils.d("params= " + new Gson().toJson(paramsMap));
		showProgressDialog();
		// The last argument is the tag that onDestroy passes to cancel.
		OkHttpClientManager.postAsyn(ApiUtil.collection_record_url, paramsMap, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
				// The empty view is shown only for page 1, so rows already loaded stay visible
				// when a load-more request fails.
				if (currPage == 1) {
					ll_empty.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("selectCollectionRecord : onResponse = " + response);
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					// A failed header shows the server message and leaves currPage unchanged, so
					// the next load-more retries the same page.
					if (!jsonHeader.getHeader().getSucceed()) {
						showToast(jsonHeader.getHeader().getErrMsg());
						if (currPage == 1) {
							ll_empty.setVisibility(View.VISIBLE);
						}
						return;
					}

					List<RecordInfo> tempList = new ArrayList<>();

					// The body is read again as raw JSON; each element is a date group with
					// trans_date, t0Money, t1Money and a listCount array of records.
					JSONArray jsonArray = new JSONObject(response).getJSONArray("body");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						RecordInfo recordInfo = new RecordInfo();
						//日期标题行
						recordInfo.setFlag(1);
						recordInfo.setTrans_date(jsonObject.optString("trans_date"));

						// A missing t0Money or t1Money makes getString throw, and the value falls
						// back to "0".
						try {
							recordInfo.setT0Money(jsonObject.getString("t0Money"));
						} catch (Exception e) {
							recordInfo.setT0Money("0");
						}
						try {
							recordInfo.setT1Money(jsonObject.getString("t1Money"));
						} catch (Exception e) {
							recordInfo.setT1Money("0");
						}
						//解决页面中日期重复的问题
						if (i != 0 || currPage == 1 || !date.equals(recordInfo.getTrans_date())) {
							tempList.add(recordInfo);
						}
						//每次都给date赋值为当前订单的交易日期
						date = jsonObject.optString("trans_date");
						JSONArray jsonArray1 = jsonObject.optJSONArray("listCount");
						// A group with no listCount or an empty one adds only its header row.
						if(jsonArray1 != null && jsonArray1.length() > 0) {
							for (int j = 0; j < jsonArray1.length(); j++) {
								// Records without an id are skipped. A record missing any field
								// read with getString throws JSONException, which sends the whole
								// page to the outer catch.
								if (jsonArray1.getJSONObject(j).isNull("id")){
									//接口容错处理，跳过没有 id 的记录
									continue;
								}else {
									recordInfo = new RecordInfo();

									//设置该条记录的flag类别，
									recordInfo.setFlag(2);

									recordInfo.setId(jsonArray1.getJSONObject(j).getString("id"));
									recordInfo.setOrder_no(jsonArray1.getJSONObject(j).getString("order_no"));
									recordInfo.setTrans_time(jsonArray1.getJSONObject(j).optString("trans_time"));
									recordInfo.setTrans_amount(jsonArray1.getJSONObject(j).getString("trans_amount"));
									recordInfo.setPay_method(jsonArray1.getJSONObject(j).getString("pay_method"));
									recordInfo.setSettlement_method(jsonArray1.getJSONObject(j).getString("settlement_method"));
									recordInfo.setSettle_status(jsonArray1.getJSONObject(j).getString("settle_status"));
									recordInfo.setSettle_status_n(jsonArray1.getJSONObject(j).getString("settle_status_n"));
									// isZJX and vasStatus fall back to "0" when absent. remark,
									// isDetail and isActivityOrder are left unset when absent.
									try {
										recordInfo.setIsZJX(jsonArray1.getJSONObject(j).getString("isZJX"));
									} catch (Exception e) {
										recordInfo.setIsZJX("0");
									}
									if (jsonArray1.getJSONObject(j).has("remark")){
										recordInfo.setRemark(jsonArray1.getJSONObject(j).getString("remark"));
									}
									if (jsonArray1.getJSONObject(j).has("isDetail")){
										recordInfo.setIsDetail(jsonArray1.getJSONObject(j).optString("isDetail"));//是否可点击进入详情，false为不可点击
									}
									if (jsonArray1.getJSONObject(j).has("isActivityOrder")){
										recordInfo.setIsActivityOrder(jsonArray1.getJSONObject(j).optString("isActivityOrder"));
									}
									try {
										recordInfo.setVasStatus(jsonArray1.getJSONObject(j).getString("vasStatus"));
									} catch (Exception e) {
										recordInfo.setVasStatus("0");
									}
									recordInfo.setSmallSign(jsonArray1.getJSONObject(j).getString("smallSign"));
									tempList.add(recordInfo);
								}
							}
						}
					}
					// Page 1 with no rows shows the empty view and keeps currPage at 1. Page 1
					// with rows replaces the list. Later pages append, and an empty later page
					// sets lastPage. Example: pages 1 and 2 are full and page 3 is empty, so
					// lastPage becomes true and currPage becomes 4; the next load-more only shows
					// a toast.
					if (currPage == 1 && tempList.isEmpty()) {
						ll_empty.setVisibility(View.VISIBLE);
					} else if (currPage == 1) {
						listAdapter.setList(tempList);
						currPage++;
					} else {
						listAdapter.addAll(tempList);
						if (tempList.isEmpty()) {
							lastPage = true;
						}
						currPage++;
					}
				} catch (Exception e) {
					checkoutRefreshIsOver();
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
					if (currPage == 1) {
						ll_empty.setVisibility(View.VISIBLE);
					}
				}
			}
		}, ApiUtil.collection_record_url);
	}

	/**
	 * 收款记录的详情
	 */
	private void selectCollectionRecordDetail() {
		// Requests the detail for tempOrderId; the tag passed at the end is
		// selectCollectionRecordDetail_url.
		showProgressDialog();
		Map<String, String> paramsMap = ApiUtil.getParams();
		paramsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		paramsMap.put("orderNo", tempOrderId);
		OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, paramsMap, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("selectCollectionRecordDetail : onResponse = " + response);
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if (!jsonHeader.getHeader().getSucceed()) {
						showToast(jsonHeader.getHeader().getErrMsg());
						return;
					}
					// The response is parsed twice, first only for its header and then as the full
					// RecordDetailInfo.
					RecordDetailInfo recordDetailInfo = new Gson().fromJson(response, RecordDetailInfo.class);
					// A HashMap keeps no order, so keyData records the display order of the
					// labels. Each label is added to both collections, and both are passed in the
					// bundle.
					Map<String, String> datasMap = new HashMap<>();
					List<String> keyData = new ArrayList<>();


					datasMap.put("商户名称", recordDetailInfo.getBody().getMerchant_name());
					datasMap.put("商户编号", recordDetailInfo.getBody().getMerchant_no());
					datasMap.put("终端编号", recordDetailInfo.getBody().getDevice_sn());

					keyData.add("商户名称");
					keyData.add("商户编号");
					keyData.add("终端编号");
					/**下面根据不同的支付方式给出不同交易要素**/
					if ("1".equals(pressPayMethod)) {
						datasMap.put("银行卡号", CardTools.hideCardNumWithStar(recordDetailInfo.getBody().getAccount_no()));
						datasMap.put("发卡机构", recordDetailInfo.getBody().getBank_name());
						datasMap.put("交易类型", recordDetailInfo.getBody().getTrans_type_n());
						datasMap.put("交易流水号", recordDetailInfo.getBody().getAcq_serial_no());
						datasMap.put("批次号", recordDetailInfo.getBody().getAcq_batch_no());
						datasMap.put("参考号", recordDetailInfo.getBody().getAcq_reference_no());
						datasMap.put("授权号", recordDetailInfo.getBody().getAcq_auth_no());

						keyData.add("银行卡号");
						keyData.add("发卡机构");
						keyData.add("交易类型");
						keyData.add("交易流水号");
						keyData.add("批次号");
						keyData.add("参考号");
						keyData.add("授权号");
					} else if ("3".equals(pressPayMethod) || "2".equals(pressPayMethod) || "5".equals(pressPayMethod)) {
						datasMap.put("确认码", recordDetailInfo.getBody().getNonce_str());
						datasMap.put("订单号", recordDetailInfo.getBody().getOrder_no());
						datasMap.put("订单状态", recordDetailInfo.getBody().getTrans_status_n());

						keyData.add("确认码");
						keyData.add("订单号");
						keyData.add("订单状态");
					} else if ("4".equals(pressPayMethod)) {
						datasMap.put("卡号", CardTools.hideCardNumWithStar(recordDetailInfo.getBody().getAccount_no()));
						datasMap.put("订单号", recordDetailInfo.getBody().getOrder_no());
						datasMap.put("订单状态", recordDetailInfo.getBody().getTrans_status_n());

						keyData.add("卡号");
						keyData.add("订单号");
						keyData.add("订单状态");
					}

					/**下面是通用的交易要素，所有类型的交易都显示这些交易要素**/
					datasMap.put("交易时间", TimeUtil.longToString(recordDetailInfo.getBody().getTrans_time(), "yyyy-MM-dd HH:mm"));
					// The settlement method is prefixed with "T", so "0" is shown as "T0" and "1"
					// as "T1".
					datasMap.put("结算方式", "T" + recordDetailInfo.getBody().getSettlement_method());
					datasMap.put("结算状态", recordDetailInfo.getBody().getSettle_status_n());

					keyData.add("交易时间");
					keyData.add("结算方式");
					keyData.add("结算状态");

					// Every value passed to RecordDetailActivity goes under a fixed string key.
					// The receiving screen reads them by these names, so the keys must stay in
					// step with it.
					Bundle bundle = new Bundle();
					bundle.putString("title", "交易详情");
					bundle.putString("pay_method", pressPayMethod);
					bundle.putString("settlement_method", recordDetailInfo.getBody().getSettlement_method());
					bundle.putString("status", "");
					bundle.putString("money", recordDetailInfo.getBody().getTrans_amount() + "");

					// These casts hold because datasMap was created as a HashMap and keyData as an
					// ArrayList, and both are Serializable.
					bundle.putSerializable("datas", (HashMap<String, String>) datasMap);
					bundle.putSerializable("keyDatas", (Serializable) keyData);
					bundle.putSerializable("sign_img", recordDetailInfo.getBody().getSign_img());

					bundle.putString("special", recordDetailInfo.getBody().getSpecial());

					// merchant_fee is formatted by MathUtil.twoNumber. The fields joined with ""
					// are turned into their text form before being stored.
					bundle.putString("merchant_fee", MathUtil.twoNumber(recordDetailInfo.getBody().getMerchant_fee()));
					bundle.putString("actual_fee", recordDetailInfo.getBody().getActual_fee() + "");
					bundle.putString("deduction_fee", recordDetailInfo.getBody().getDeduction_fee() + "");
					bundle.putString("merchant_price", recordDetailInfo.getBody().getMerchant_price());
					bundle.putString("deduction_mer_fee", recordDetailInfo.getBody().getDeduction_mer_fee());
					bundle.putString("mer_actual_fee", recordDetailInfo.getBody().getMer_actual_fee());

					bundle.putString("acq_merchant_name", recordDetailInfo.getBody().getAcq_merchant_name());
					bundle.putString("acq_merchant_no", recordDetailInfo.getBody().getAcq_merchant_no());
					bundle.putString("acq_terminal_no", recordDetailInfo.getBody().getAcq_terminal_no());
					bundle.putString("merchant_name",recordDetailInfo.getBody().getMerchant_name());
					bundle.putString("merchant_no", recordDetailInfo.getBody().getMerchant_no());
					bundle.putString("unionpay_mer_no", recordDetailInfo.getBody().getUnionpay_mer_no());

					bundle.putString("ZJX_ORDER_DETAIL_FLAG", recordDetailInfo.getBody().getIsZJX());
					/**中金信的订单号**/
					bundle.putString("ZJX_ORDER_NO_FLAG", recordDetailInfo.getBody().getOrder_no());
					bundle.putString("zjxOrder_bxType_Key", recordDetailInfo.getBody().getBx_type());
					bundle.putString("zjxOrder_nPrmKey", recordDetailInfo.getBody().getN_prm());
					bundle.putString("vasFee", recordDetailInfo.getBody().getVasFee());
					bundle.putString("order_type", recordDetailInfo.getBody().getOrder_type());
					// The whole parsed detail object is also passed, so the detail screen can read
					// any field not copied above.
					bundle.putSerializable("key_RecordDetailInfo", recordDetailInfo);
					goActivity(RecordDetailActivity.class, bundle);
				} catch (Exception e) {
					checkoutRefreshIsOver();
					showToast(getString(R.string.exception_getdata));
					e.printStackTrace();
				}

			}
		}, ApiUtil.selectCollectionRecordDetail_url);
	}


	/**
	 * 碎片fragment接收Activity页面传值
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d("--onActivityResult:" + requestCode);
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			// Code 107 carries filter values. The adapter is cleared at once, each extra replaces
			// its field (a missing extra becomes null), and then the list reloads from page 1.
			if (requestCode == 107) {
				listAdapter.removeAll();
				currPage = 1;
				// 查询条件：交易类型（t0/t1）
				payMethod = data.getStringExtra("payment_type");
				// 支付方式的类型
				transMethod = data.getStringExtra("trans_type");
				//支付状态
				payStatus = data.getStringExtra("payment_status");
				LogUtils.d(getClass().getName()+"--onActivityResult"+data.getStringExtra("startDate"));
				mStrStartTime = data.getStringExtra("startDate");
				mStrEndTime = data.getStringExtra("endDate");
				sn = data.getStringExtra("sn");
				/**中金信的查询flag**/
				isZjxQueryTypeValue = data.getStringExtra("ZJX_QUERY_FLAG_KEY");
				onMyRefresh();
			}else if (requestCode == 100) {
				onMyRefresh();
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any list or detail request still pending, so their callbacks don't run after the
		// fragment is gone.
		OkHttpClientManager.cancel(ApiUtil.collection_record_url);
		OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
	}

	/**
	 * Forwards the layout's load-more gesture to onLoadMore.
	 */
	@Override
	public void onLoad() {
		onLoadMore();
	}

	/**
	 * Forwards the layout's pull-to-refresh gesture to onMyRefresh.
	 */
	@Override
	public void onRefresh() {
		onMyRefresh();
	}

	/**
	 * Stops whichever indicator is running. The refresh indicator is checked first, so at most one
	 * indicator is cleared per call.
	 */
	public void checkoutRefreshIsOver() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoading()) {
			mSwipeLayout.setLoading(false);
		}
	}

	/**
	 * Called by the adapter for a record row. It opens SignAgeementAct with key_flag
	 * "UploadSmallSign" and the order number, using request code 100 so a RESULT_OK return reloads
	 * the list.
	 */
	@Override
	public void clickCallback(RecordInfo bean) {
		// 处理点击事件
		bundle = new Bundle();
		bundle.putString("key_flag", "UploadSmallSign");
		bundle.putString("orderNo", bean.getOrder_no());
		Intent intent = new Intent(mContext, SignAgeementAct.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 100);
	}
}
