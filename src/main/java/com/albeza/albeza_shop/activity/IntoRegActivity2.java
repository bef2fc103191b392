/*
 * Lets the user identify a device by typing or scanning its serial number, loads the paged list of
 * service products for it, lets the user pick one and accept an agreement, and then moves on to
 * the next registration step. The editor action, the next button and scan results in
 * onActivityResult each reset paging and call getMerPro, which fills the shared list adapter and
 * clicks its first row so that onItemClick records bp_id and bp_type. saveData checks the inputs
 * and fills an IntoInfo, then chains reqAddress into getRequireItem, which stores the lists and
 * the info in SPUtils before starting IntoStep2Activity2. getRequireItem depends on agentNo from
 * the latest product response and on the info that saveData builds.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.IntoSerAdapter;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.SingleTypeSelectView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntoRegActivity2 extends ABBaseRefreshActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnLoadListener {

	private ImageView btnBindScan;
	private EditText scanTxt;
	private Button nextBtn;
	/**
	 * Device serial taken from the text field or the scanner. The next button compares the field's
	 * text with it to detect edits made after the last fetch.
	 */
	private String ksn;

	private ServiceInfo.Body.Res.Content content;
	/**
	 * Id of the selected product row. An empty value means nothing is selected, so the next button
	 * fetches products again instead of saving.
	 */
	private String bp_id;
	/**
	 * Filter value "0", "1" or "2" set by onItemSelected. It is compared with lastMerchantType to
	 * decide whether a later page is appended or replaces the list.
	 */
	private String merchantType = "0";
	/**
	 * Value merchantType had when the last successful product response with a body arrived.
	 */
	private String lastMerchantType = "0";
	private String bp_type;
	/**
	 * agentNo and parentNode are copied from the latest product response and later written into
	 * info; getRequireItem also sends agentNo.
	 */
	private String agentNo;
	private String parentNode;
	/**
	 * Taken from the latest response; once it is true, onLoadMore stops requesting further pages.
	 */
	boolean lastPage = false;
	boolean isFirst = true;
	/**
	 * Page number sent as "p", starting at 1. onError steps it back after a failed load-more, so a
	 * retry asks for the same page.
	 */
	int currPage = 1;

	private TitleBar titleBar;
	private SwipeRefreshLayout refreshLayout;
	private List<ServiceInfo.Body.Res.Content> intoSerList;
	private View noConnectRl;

	/**
	 * Both drawables get their bounds in initView because setCompoundDrawables draws only
	 * drawables whose bounds are already set.
	 */
	private Drawable noConnectDraw, notFoundDraw;
	private TextView tipsTv;
	@BindView(R.id.ll_user_aggrement)
	LinearLayout llUserAggrement;

	private IntoInfo info;
	// 0: register with the device sn, 1: register with the pasm number
	private int regType = 0;
	/**
	 * Kept so that onDestroy clears the static CheckPermissionUtil.listener only while it still
	 * points at this activity's listener.
	 */
	private CheckPermissionUtil.onPermissionListener permissionListener;
	/**
	 * Requested together before the scanner screen is launched.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA };
	@Override
	protected int getLayoutId() {
		return R.layout.activity_into_register2;
	}

	@Override
	protected void initView() {
		super.initView();
		// Clears any stored into-info at start; onDestroy clears it again.
		SPUtils.removeHistory("intoInfo");

		titleBar = (TitleBar) getViewById(R.id.titleBar);
		scanTxt = (EditText) getViewById(R.id.lrt_into_code);
		// Makes the keyboard's action key send the search action that the editor listener checks
		// for.
		scanTxt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		btnBindScan = (ImageView) getViewById(R.id.btn_scan_code);
		nextBtn = (Button) getViewById(R.id.btn_into_next);
		tv_mer_type = (TextView) getViewById(R.id.tv_mer_type);

		noConnectRl = getViewById(R.id.rl_no_connect);
		tipsTv = (TextView) getViewById(R.id.tv_failed_tips);
		noConnectDraw = getResDrawable(R.drawable.default_one);
		noConnectDraw.setBounds(0, 0,noConnectDraw.getMinimumWidth(),noConnectDraw.getMinimumHeight());
		notFoundDraw = getResDrawable(R.drawable.not_found_img);
		notFoundDraw.setBounds(0, 0,notFoundDraw.getMinimumWidth(),notFoundDraw.getMinimumHeight());
		// Cleared first so that running initView again does not duplicate the three labels; the
		// popup receives this list when it is first created.
		type.clear();
		type.add("\u5c0f\u5fae\u5546\u6237");
		type.add("\u4e2a\u4f53\u5de5\u5546\u6237");
		type.add("\u4f01\u4e1a");
	}

	private TextView tv_mer_type;

	/**
	 * Shows the merchant type selection popup.
	 */
	private void showPopWindow() {
		// The popup is created once and reused; the selection listener is reattached on every
		// call.
		if (singleTypePopView == null) {
			singleTypePopView = new SingleTypeSelectView(mContext, type);
		}
		singleTypePopView.setOnAreaSelectedListener(new SingleTypeSelectView.OnTypeSelectedListener() {
			@Override
			public void onSelected(int snType, String typeStr) {
				// snType is a 0-based index stored 1-based as text, so index 2 becomes "3".
				// getRequireItem sends this value and treats "1" specially.
				selectMerChantType = "" + (snType + 1);
				tv_mer_type.setText(typeStr);
				singleTypePopView.dismiss();
			}
		});

		// Prevents showing the popup a second time while it is already open.
		if (!singleTypePopView.isShowing()) {
			singleTypePopView.showAtLocation(tv_mer_type, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	protected void eventOnClick() {
		super.eventOnClick();
		btnBindScan.setOnClickListener(this);
		cbXy.setOnClickListener(this);
		tvXieyiUser.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		tv_mer_type.setOnClickListener(this);
		scanTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the search action or an Enter key event. The event is null for
				// plain IME actions, so it is null-checked first.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){
					ksn = scanTxt.getText().toString();
					if (TextUtils.isEmpty(ksn)) {
						showToast("\u8bf7\u8f93\u5165\u673a\u5177\u4fe1\u606f");
						return false;
					}
					// Resetting to "0" matters because getMerPro compares merchantType with lastMerchantType
					// to choose between appending and replacing a page.
					merchantType = "0";
					currPage = 1;
					getMerPro();
				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the tapped row as applied and copies its id and type into the selection fields.
		ServiceInfo.Body.Res.Content item = (ServiceInfo.Body.Res.Content) parent.getAdapter().getItem(position);
		bp_id = item.getBp_id();
		LogUtils.d("bp_id : response = "+bp_id);
		item.setIsApply(true);
		bp_type = item.getBp_type();
		// Clears the flag on every other row whose bp_id differs, so only rows matching the tapped
		// id stay applied.
		for (int i = 0; i < parent.getAdapter().getCount(); i++) {
			Object row = parent.getAdapter().getItem(i);
			if (row instanceof ServiceInfo.Body.Res.Content
					&& !((ServiceInfo.Body.Res.Content) row).getBp_id().equals(item.getBp_id())) {
				((ServiceInfo.Body.Res.Content) row).setIsApply(false);
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no intent are ignored for every request code.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			// A result carrying "_ksn" clears the list and reloads from page 1 for that device.
			case 100:
				ksn = data.getStringExtra("_ksn");
				if (ksn != null) {
					listAdapter.removeAll();
					merchantType = "0";
					currPage = 1;
					getMerPro();
				}
				break;
			// Another screen returns a chosen product. Only intoSerList, which holds the most
			// recently fetched page, is re-flagged, so rows from earlier appended pages keep their
			// flags.
			case 101:
				bp_id = data.getStringExtra("bpid");
				bp_type = data.getStringExtra("type");
				for (ServiceInfo.Body.Res.Content content : intoSerList) {
					if (content.getBp_id().equals(bp_id)) {
						content.setIsApply(true);
					} else {
						content.setIsApply(false);
					}
				}
				listAdapter.notifyDataSetChanged();
				break;
			// Result from CaptureActivity, started in setPermission. Putting the text into the
			// field keeps it equal to ksn, so the next button will not clear the selection.
			case 102:
				String codedContent = data.getStringExtra("codedContent");
				scanTxt.setText(codedContent);
				ksn = codedContent;
				if (!TextUtils.isEmpty(codedContent)) {
					listAdapter.removeAll();
					merchantType = "0";
					currPage = 1;
					getMerPro();
				} else {
					showToast("\u8fd4\u56de\u5185\u5bb9\u4e3a\u7a7a");
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_scan_code:
				setPermission();
				break;
			case R.id.btn_into_next:
				// If the field changed since the last fetch, the selected product belonged to
				// another device, so the selection is dropped and a refetch is forced.
				if (!scanTxt.getText().toString().equals(ksn)) {
					bp_id = "";
				}
				ksn = scanTxt.getText().toString();
				if (TextUtils.isEmpty(ksn)) {
					showToast("\u8bf7\u8f93\u5165\u673a\u5177\u4fe1\u606f");
					return;
				}
				// With no selection, the button fetches products; once a row is selected, pressing
				// it again proceeds to saveData.
				if (TextUtils.isEmpty(bp_id)) {
					merchantType = "0";
					currPage = 1;
					getMerPro();
				} else {
					saveData();
				}
				break;
			case R.id.tv_mer_type:
				showPopWindow();
				break;
			case R.id.cb_xy:
				// Toggles the agreement flag that saveData requires before continuing.
				isAgree = !isAgree;
				cbXy.setChecked(isAgree);
				break;
			case R.id.tv_xieyi_user:
				Bundle bundle = new Bundle();
				bundle.putString("title",mContext.getString(R.string.signnature_pay_agreement));
				bundle.putString("url",mContext.getString(R.string.payagreement_url));
				goActivity(WebViewActivity.class,bundle);
				break;
		}
	}

	private void setPermission(){
		try {
			// The listener goes into a static field shared with CheckPermissionUtil. The check
			// uses request code 100, and onRequestPermissionsResult forwards the results for that
			// code to verifyPermissions.
			CheckPermissionUtil.listener = permissionListener = new CheckPermissionUtil.onPermissionListener() {
				@Override
				public void onSuccess() {
					Intent intent = new Intent(mContext,CaptureActivity.class);
					startActivityForResult(intent,102);
				}
				@Override
				public void onFailure() {
					Toast.makeText(mContext,getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
				}
			};
			CheckPermissionUtil.checkPermission(this,PERMISSIONS ,null,100);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode==100) {
			CheckPermissionUtil.verifyPermissions(grantResults);
		}
	}

	/**
	 * Loads the service products available for the entered device.
	 */
	private void getMerPro() {
		// Sends the device serial, a fixed bpType of "0" and the current page. merchantType is not
		// sent; it only affects how the results are merged.
		Map<String, String> params = ApiUtil.getParams();
		showProgressDialog("\u83b7\u53d6\u670d\u52a1\u4ea7\u54c1\u4e2d\uff0c\u8bf7\u7a0d\u7b49");
		params.put("sn", ksn);
		params.put("bpType", "0");
		params.put("p", currPage + "");
		OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params,
				new OkHttpClientManager.ResultCallback<ServiceInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						// Only pages above 1 are rolled back. For example, a load-more that moved
						// from 2 to 3 and failed returns to 2, while a failed first page stays at
						// 1.
						if (currPage > 1) {
							currPage--;
						}
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(ServiceInfo response) {
						dismissProgressDialog();
						// A failed header clears the list, the selection and the paging state, so
						// the next press starts over.
						if (!response.getHeader().getSucceed()) {
							showToast(response.getHeader().getErrMsg());
							listAdapter.removeAll();
							merchantType = "0";
							currPage = 1;
							bp_id = "";
							bp_type = "";
						} else {
							if (response.getBody() != null) {
								// Wraps the response array as a fixed-size list; this reference is
								// what case 101 in onActivityResult iterates later.
								intoSerList = Arrays.asList(response.getBody().getRes().getContent());

								lastPage = response.getBody().getRes().getLastPage();
								// First pages always replace the list. Later pages are appended
								// only when merchantType is unchanged since the previous response
								// (lastMerchantType). For example, two "0" requests append page 2, while
								// switching to "1" and then loading page 2 replaces the list.
								if (response.getBody().getRes().getFirstPage()) {
									listAdapter.setList(intoSerList);
								} else {
									if (lastMerchantType.equals(merchantType)) {
										listAdapter.addAll(intoSerList);
									} else {
										listAdapter.setList(intoSerList);
									}
								}
								// A non-empty page shows the list and the agreement area and
								// clicks row 0, so a product is preselected.
								if (intoSerList != null && intoSerList.size() > 0) {
									listView.performItemClick(null, 0, 0);
									mSwipeLayout.setVisibility(View.VISIBLE);
									noConnectRl.setVisibility(View.GONE);
									llUserAggrement.setVisibility(View.VISIBLE);
								} else {
									// An empty page clears the selection and replaces the list
									// with the not-found tip and image.
									bp_id = "";
									bp_type = "";
									mSwipeLayout.setVisibility(View.GONE);
									noConnectRl.setVisibility(View.VISIBLE);
									llUserAggrement.setVisibility(View.GONE);
									tipsTv.setCompoundDrawables(null, notFoundDraw, null, null);
									tipsTv.setText(getString(R.string.service_not_found));
								}
								// Updated only after a successful response with a body, so failed
								// requests do not change the append decision.
								lastMerchantType = merchantType;
								agentNo = response.getBody().getAgentNo();
								parentNode = response.getBody().getParentNode();
								LogUtils.d("merInfo.getBody().getParentNode()=" + response.getBody().getParentNode());
							}
						}
					}

				});
	}

	private List<String> typeList;
	private String selectMerChantType = "1";

	private String psn;

	/**
	 * Posts a "simpleInlet" marker to the product URL. On success it stores pasmNo in psn,
	 * switches regType to 1 and reloads products, and getMerPro still sends ksn as sn.
	 */
	private void simpleRegister() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("simpleInlet", "simpleInlet");
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						if (response != null) {
							Log.d("simple", " simple: " + response);
							try {
								JSONObject jObj = new JSONObject(response);
								JSONObject jsonObject = jObj.getJSONObject("header");
								boolean succeed = jsonObject.getBoolean("succeed");

								if (succeed) {
									JSONObject body = jObj.getJSONObject("body");
									psn = body.getString("pasmNo");
									regType = 1;
									merchantType = "0";
									getMerPro();
								} else {
									String errMsg = jsonObject.getString("errMsg");
									showToast(errMsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}


	private List<PhotoInfo.Body> ariList;
	private List<PhotoInfo.Body> prayerList;
	Bundle mBundle = null;
	private void saveData() {
		// In mode 0 both a product and a serial are required; in mode 1 only psn is checked here.
		if (regType == 0) {
			if (TextUtils.isEmpty(bp_id)) {
				showToast("\u8bf7\u5148\u83b7\u53d6\u5e76\u9009\u62e9\u4e1a\u52a1\u4ea7\u54c1");
				return;
			} else if (TextUtils.isEmpty(ksn)) {
				showToast("\u8bf7\u5148\u83b7\u53d6\u673a\u5177\u7f16\u53f7");
				return;
			}
		} else if (regType == 1) {
			if (TextUtils.isEmpty(psn)) {
				showToast("\u8bf7\u5148\u626b\u7801");
				return;
			}
		}
		// A selected product is required in both modes, as is agreement with the terms.
		if (TextUtils.isEmpty(bp_id)) {
			showToast("\u8bf7\u7533\u8bf7\u6536\u6b3e\u670d\u52a1");
			return;
		}
		if (!isAgree) {
			showToast("\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae");
			return;
		}
		// Starts from the stored info if there is one, otherwise from a new object.
		info = SPUtils.getIntoInfo();
		if (null == info) {
			info = new IntoInfo();
		}
		switch (regType) {
			case 0:
				// The first argument matches regType and tells IntoInfo whether the value is a
				// serial or a pasm number.
				info.setSnOrPasmNo(0, ksn);
				break;
			case 1:
				info.setSnOrPasmNo(1, psn);
				break;
		}
		info.setMerchantType(bp_type);
		info.setBpId(bp_id);
		info.setAgentNo(agentNo);
		info.setParentNode(parentNode);
		// Continues the chain; info is persisted only after getRequireItem succeeds.
		reqAddress();
	}

	/**
	 * Loads the items required for the next registration step and opens it.
	 */
	private SingleTypeSelectView singleTypePopView;
	ArrayList<String> type = new ArrayList<>();
	private void getRequireItem() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("agentNo", agentNo);
		params.put("bpId", bp_id);
		// The default type "1" sends an empty newVersion, and every other type sends "1".
		if (selectMerChantType.equals("1")) {
			params.put("newVersion", "");
		} else {
			params.put("newVersion", "1");
		}
		params.put("merchantType",selectMerChantType);
		params.put("businessExtendType","MER_MCC");
		params.put("agreementType","3");
		params.put("userId", UserData.getUserDataInSP().getUserId());
		OkHttpClientManager.postAsyn(ApiUtil.get_require_item, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						try {
							LogUtils.d("response = "+ response);
							if (response == null) {
								return;
							}
							JSONObject jObj = new JSONObject(response);
							JSONObject jsonObject = jObj.getJSONObject("header");
							boolean succeed = jsonObject.getBoolean("succeed");
							if (!succeed) {
								String errMsg = jsonObject.getString("errMsg");
								showToast(errMsg);
							} else {
								JSONObject body = jObj.getJSONObject("body");
								JSONArray jsonArray1 = body.getJSONArray("ariList");
								int mSize1 = jsonArray1.length();
								// The previously stored ariList is removed first. If the new array
								// is empty, nothing is saved in its place.
								List ariList1 = SPUtils.getList("ariList");
								if (null != ariList1 && ariList1.size() > 0) {
									SPUtils.removeList(ariList1.size(),"ariList");
								}
								if (null != jsonArray1 && jsonArray1.length() != 0) {
									TypeToken<List<PhotoInfo.Body>> typeToken1 = new TypeToken<List<PhotoInfo.Body>>() {
									};

									ariList = new Gson().fromJson(jsonArray1.toString(), typeToken1.getType());
									SPUtils.saveList("ariList",ariList );
								}
								// Reset so that a prayerList from an earlier call is not carried
								// into this navigation.
								mBundle = null;
								JSONArray jsonArray = body.getJSONArray("prayerList");
								if (null != jsonArray && jsonArray.length() != 0) {
									TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
									};

									prayerList = new Gson().fromJson(jsonArray.toString(), typeToken.getType());
									Log.d("prayer", "prayerList1 --> " + prayerList.size());
									mBundle = new Bundle();
									mBundle.putSerializable("prayerList", (Serializable) prayerList);
								}
								// Persists the info built in saveData just before the next step
								// opens.
								SPUtils.saveIntoInfo(info);
								AllUtils.addActivity(IntoRegActivity2.this);
								if (mBundle == null) {
									mBundle = new Bundle();
								}
								// The next screen receives the device serial and the chosen
								// merchant type together with any prayerList.
								mBundle.putString("tag2", "IntoRegActivity2");
								mBundle.putString("ksn",ksn);
								mBundle.putString("merchantType",selectMerChantType);

								goActivity(IntoStep2Activity2.class, mBundle);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(getString(R.string.exception_getdata));
						}
						// Runs after both the success and the error branch, including JSON
						// failures.
						dismissProgressDialog();
					}
				});
	}

	@BindView(R.id.cb_xy)
	CheckedTextView cbXy;
	@BindView(R.id.tv_xieyi_user)
	TextView tvXieyiUser;
	private boolean isAgree = false;
	/**
	 * Loads the address information, then the required items.
	 */
	private void reqAddress() {
		// The dialog stays up through getRequireItem; every failing branch here dismisses it.
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		NetUtil.getInstance().getAddressHttp(params, new NetUtil.NetCallback<String>() {

			@Override
			public void onResponse(String result) {
				try {
					// This local info shadows the field. A parse failure or a missing header lands
					// in the catch block.
					NewCityinfo info = new Gson().fromJson(result, NewCityinfo.class);
					if (info.getHeader().isSucceed()) {
						// Stores the city, province and full address data under fixed preference
						// keys before requesting the required items.
						PreferenceUtils.saveParam("add_ci_ty", info.getBody().getCity());
						PreferenceUtils.saveParam("add_province", info.getBody().getProvinces());
						PreferenceUtils.saveParam("add_all", info.getBody().getAll());
						getRequireItem();
					} else {
						dismissProgressDialog();
						showToast(info.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog();
					showToast(getString(R.string.address_get_error));
				}
			}

			@Override
			public void onError(String e, Exception exception) {
				dismissProgressDialog();
				showToast(getString(R.string.address_get_error));
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The label is matched against three fixed strings, and each match resets the page and the
		// selection. Any other label leaves them unchanged, but the products are still refetched.
		String item = (String) parent.getAdapter().getItem(position);
		switch (item) {
			case "\u5168\u90e8":
				merchantType = "0";
				currPage = 1;
				bp_id = "";
				bp_type = "";
				break;
			case "\u4e2a\u4f53":
				merchantType = "1";
				currPage = 1;
				bp_id = "";
				bp_type = "";
				break;
			case "\u5b9e\u4f53":
				merchantType = "2";
				currPage = 1;
				bp_id = "";
				bp_type = "";
				break;
		}
		getMerPro();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public ABBaseAdapter getListAdapter() {
		return new IntoSerAdapter(this);
	}

	@Override
	public String getTitleString() {
		return mContext.getResources().getString(R.string.succeed_perfect);
	}

	@Override
	public void onMyRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Once the last page has arrived, it only ends the loading indicator without advancing
		// currPage.
		if (this.lastPage) {
			checkoutRefreshIsOver();
		} else {
			currPage++;
			getMerPro();
			checkoutRefreshIsOver();
		}
	}

	@Override
	protected void onDestroy() {
		SPUtils.removeHistory("intoInfo");
		// Clears the static listener only if it is still this activity's, leaving any listener
		// installed by another screen in place.
		if (CheckPermissionUtil.listener == permissionListener) {
			CheckPermissionUtil.listener = null;
		}
		super.onDestroy();
	}
}
