/*
 * Shows the merchant's bound cards in a list, fetched from the server on every resume, and lets
 * the user open a card's detail screen, add a card from the title bar, or long-press a card to
 * open a popup offering quick pay or deletion. The long-pressed row index is kept in option, so
 * the popup's result in onActivityResult and the delete confirmation can look up the same card.
 * getAllCreditCardApi fills the adapter through setDatas and then switches between the list and
 * the empty view with isShowEmpty. A successful delete calls it again to refresh.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CreditCardAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的卡
 */
public class MyCardActivity extends BaseActivity {

	private TitleBar titleBar;
	private LinearLayout ll_empty;
	private ListView lv_creditCard;
	/**
	 * Position of the last long-pressed row, read later in onActivityResult and in the delete
	 * dialog, so it must still point at the same card when the popup's result comes back.
	 */
	private int option;
	private CreditCardAdapter adapter;

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
		lv_creditCard = (ListView) getViewById(R.id.lv_credit_card);
		// The adapter starts empty; rows arrive only when getAllCreditCardApi succeeds.
		adapter = new CreditCardAdapter(mContext);
		lv_creditCard.setAdapter(adapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_refunf_alert;
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

			@Override
			public void onClick(View rightBtn) {
				goActivity(AddBindActivity.class);
			}
		});
		lv_creditCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bundle = new Bundle();
				// position indexes the adapter's current data list, the one setDatas filled, so
				// the card passed under "card_content" is the tapped row.
				CreditCardInfo cardInfo = adapter.getDatas().get(position);
				bundle.putSerializable("card_content", cardInfo);
				goActivity(MyCardDetailActivity.class, bundle);

			}
		});
		lv_creditCard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				option = position;

				Intent intent = new Intent(mContext, CreditPopActivity.class);
				bundle = new Bundle();
				// 兼容新老数据 老数据没有有效期 判断是否为信用卡
				String effective_date = adapter.getDatas().get(position)
						.getEffective_date();
				// A card with an empty or null effective date is treated as a non-credit card, so
				// is_credit is false; the popup gets this flag together with the card number.
				boolean isCredit = !TextUtils.isEmpty(effective_date);
				bundle.putString("card_no", adapter.getDatas().get(option)
						.getAccount_no());
				bundle.putBoolean("is_credit", isCredit);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);

				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the popup is handled; the "operate" extra chooses quick pay or
		// delete, and any other value does nothing.
		if (resultCode == RESULT_OK) {
			String operate = data.getStringExtra("operate");
			if ("quick_pay".equals(operate)) {
				// The popup's extras are reused as the bundle for CardActivity, with the
				// long-pressed card's number added under "card_no".
				bundle = data.getExtras();
				bundle.putString("card_no", adapter.getDatas().get(option)
						.getAccount_no());
				goActivity(CardActivity.class, bundle);
			} else if ("del_card".equals(operate)) {
				final CustomDialog customDialog = new CustomDialog(mContext);
				customDialog.setTitles("提示");
				customDialog.setMessage("您确定要删除该卡？");
				customDialog.setNegativeButton("取消", null);
				customDialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The card is looked up through option when the user confirms, not when
						// the dialog opens.
						delCreditCardApi(adapter.getDatas().get(option)
								.getAccount_no());
					}
				});
				customDialog.show();
			}
		}

	}

	/**
	 * Keeps only cards with a non-empty effective date, sorts them by CreditCardInfo's own
	 * ordering (so it must be Comparable), and replaces the adapter's list; the list passed in is
	 * left as it was.
	 */
	private void setDatas(List<CreditCardInfo> datas) {

		List<CreditCardInfo> list = new ArrayList<CreditCardInfo>();
		for (CreditCardInfo creditCardInfo : datas) {
			if (!TextUtils.isEmpty(creditCardInfo.getEffective_date())) {
				list.add(creditCardInfo);
			}
		}

		Collections.sort(list);

		adapter.setList(list);
	}

	/**
	 * 获得用户绑定银行卡
	 */
	private void getAllCreditCardApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

		// Every outcome (network error, parse failure, server failure or success) ends with
		// isShowEmpty, so the empty view always matches the adapter's row count.
		OkHttpClientManager.postAsyn(ApiUtil.get_bank_card_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
						isShowEmpty();
					}

					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						LogUtils.d("getAllCreditCardApi : response = "
								+ response);
						try {
							JsonHeader jsonHeader = new Gson().fromJson(
									response, JsonHeader.class);
							// Only on success is the "body" array read again with JSONObject and
							// mapped to CreditCardInfo through a TypeToken, which Gson needs to
							// build a generic list; on failure the adapter is cleared so old cards
							// are not left showing.
							if (jsonHeader.getHeader().getSucceed()) {
								String jsonString = new JSONObject(response)
										.getJSONArray("body").toString();
								Type type = new TypeToken<ArrayList<CreditCardInfo>>() {
								}.getType();
								List<CreditCardInfo> datas = new Gson()
										.fromJson(jsonString, type);
								setDatas(datas);

							} else {
								adapter.removeAll();
								// 失败
								showToast(jsonHeader.getHeader().getErrMsg());
							}
							isShowEmpty();
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.exception_getdata));
							isShowEmpty();
						}

					}
				}, ApiUtil.get_bank_card_url);
	}

	/**
	 * 删除银行卡
	 */
	private void delCreditCardApi(String cardNo) {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("accountNo", cardNo);
		OkHttpClientManager.postAsyn(ApiUtil.del_credit_card_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						LogUtils.d("getAllCreditCardApi : response = "
								+ response);
						try {
							JsonHeader jsonHeader = new Gson().fromJson(
									response, JsonHeader.class);
							if (jsonHeader.getHeader().getSucceed()) {

								// A successful delete reloads the whole list from the server
								// rather than removing the row locally.
								getAllCreditCardApi();
							} else {
								// 失败
								showToast(jsonHeader.getHeader().getErrMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.exception_getdata));
						}

					}
				}, ApiUtil.del_credit_card_url);
	}

	/**
	 * Posts the card number to the remove-credit endpoint and, on success, reloads the list the
	 * same way a delete does.
	 */
	private void removeWarnApi(String cardNo) {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("accountNo", cardNo);
		OkHttpClientManager.postAsyn(ApiUtil.remove_credit_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						LogUtils.d("removeWarnApi : response = " + response);
						try {
							JsonHeader jsonHeader = new Gson().fromJson(
									response, JsonHeader.class);
							if (jsonHeader.getHeader().getSucceed()) {
								getAllCreditCardApi();
							} else {
								// 失败
								showToast(jsonHeader.getHeader().getErrMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.exception_getdata));
						}

					}
				}, ApiUtil.remove_credit_url);
	}

	/**
	 * Chooses the view by the adapter's row count; for example, 0 rows hides the list and shows
	 * ll_empty.
	 */
	private void isShowEmpty() {
		if (adapter.getCount() == 0) {
			lv_creditCard.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
		} else {
			lv_creditCard.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means cards added or unbound on other screens show up when
		// this screen comes back to the foreground.
		getAllCreditCardApi();
	}

}
