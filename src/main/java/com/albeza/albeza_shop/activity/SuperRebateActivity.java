/*
 * Shows the merchant's rebate balance, a sign-in button and a list of coupon records fetched with
 * couponCode "6". initView registers a local broadcast receiver, draws the balance cached under
 * "key_bonuscount", and fetches the record list once, but only when AllUtils.isHaveBuyGLJ holds.
 * Each onResume and each sign-success broadcast posts for the live balance, which is saved back to
 * the same preference key and redrawn, so the next launch starts from it. The sign button's label
 * and click handling read the static SignDialogUtil.remaining counter from onStart, the receiver
 * and onClick; onDestroy unregisters the receiver that initView registered.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.adapter.RechargeAdapter2;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeTipDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AnimationTextView;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 超级返现
 */
public class SuperRebateActivity extends BaseActivity implements
        View.OnClickListener {

	private TitleBar titleBar;
	//显示超级返现余额的textview
	private AnimationTextView moneyTv;
	//签到按钮
	private TextView ll_sign;

	/**
	 * Placeholder shown when the adapter holds no rows after a load attempt.
	 */
	private LinearLayout ll_empty;
	private ListView listView;
	/**
	 * Created once in initView; selectCollectionRecord appends with addAll, so rows from any later
	 * call would accumulate rather than replace.
	 */
	private RechargeAdapter2 rebateAdapter;
	/**
	 * layout_gmjl opens GetRecordAct and layout_dkjl opens DeductionRecordAct, as routed in
	 * onClick.
	 */
	private LinearLayout layout_dkjl, layout_gmjl;


	/**
	 * Reacts only to the sign-success action. Once no sign-ins remain, it also relabels the button;
	 * the balance is refetched in either case.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.cn.albeza.sign.succ".equals(action)) {
				if (SignDialogUtil.remaining == 0) {//已无剩余签到次数
					ll_sign.setText("已签到");
					getBonusCount();
				} else {
					getBonusCount();
				}
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return com.albeza.albeza_shop.R.layout.activity_super_rebate;
	}

	@Override
	protected void initView() {
		// Registration goes through LocalBroadcastManager, so only in-process broadcasts sent
		// through the same manager arrive; onDestroy undoes it with the same instance.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cn.albeza.sign.succ");
		filter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);

		titleBar = (TitleBar) getViewById(R.id.title_bar);
		moneyTv = (AnimationTextView) getViewById(com.albeza.albeza_shop.R.id.tv_rebate_money);
		// Holds the amount saved by the last successful getBonusCount, or "0.00" before any has
		// succeeded, so the screen shows a value before the network answers.
		String money = PreferenceUtils.getStringParam("key_bonuscount", "0.00");
		
		money=  MathUtil.twoNumber(money);
		// Only a positive amount is animated; "0.00" is set as plain text. The isEmpty check keeps
		// an empty string away from Float.parseFloat, which would throw on it; e.g. "12.50"
		// animates toward 12.5.
		if (!TextUtils.isEmpty(money)&&Float.parseFloat(money) > 0) {
			moneyTv.setTextAnimation(Float.parseFloat(money));
		} else {
			moneyTv.setText(money);
		}

		ll_sign = (TextView) getViewById(com.albeza.albeza_shop.R.id.ll_sign);
		ll_sign.setOnClickListener(this);

		getViewById(com.albeza.albeza_shop.R.id.tv_explain).setOnClickListener(this);
		// Any value other than "1", null included, hides both the sign button and
		// tv_get_encourage.
		if(!"1".equals(UserData.getUserDataInSP().getShowSuperRebate())){
			ll_sign.setVisibility(View.GONE);
			getViewById(com.albeza.albeza_shop.R.id.tv_get_encourage).setVisibility(View.GONE);
		}

		ll_empty = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_empty);
		layout_gmjl = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.layout_gmjl);
		layout_dkjl = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.layout_dkjl);
		layout_gmjl.setOnClickListener(this);
		layout_dkjl.setOnClickListener(this);

		listView = (ListView) getViewById(com.albeza.albeza_shop.R.id.listView);
		rebateAdapter = new RechargeAdapter2(mContext);
		listView.setAdapter(rebateAdapter);
		// The record list is loaded only here, not on resume, so returning to the screen does not
		// refresh it.
		if (AllUtils.isHaveBuyGLJ(mContext)) {
			selectCollectionRecord();
		} else {
			getViewById(com.albeza.albeza_shop.R.id.tv_get_encourage).setVisibility(View.GONE);
		}

	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(IncomeDetailsActivity.class);
			}
		});
	}

	/**
	 * Posts mer_no and couponCode "6" to the coupon-list endpoint behind a progress dialog, which
	 * each callback dismisses first.
	 */
	private void selectCollectionRecord() {
		Map<String, String> map = ApiUtil.getParams();
		UserData userData = UserData.getUserDataInSP();
		map.put("mer_no", userData.getMerchantNo());
		map.put("couponCode", "6");
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.get_rechargeCouponList, map,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception exception) {
						dismissProgressDialog();
						showToast(getString(com.albeza.albeza_shop.R.string.network_err));
						// A network error shows the placeholder only if nothing was loaded before;
						// listView's visibility is left as it was.
						if (rebateAdapter.getCount() == 0) {
							ll_empty.setVisibility(View.VISIBLE);
							getViewById(com.albeza.albeza_shop.R.id.tv_get_encourage).setVisibility(View.GONE);
						} else {
							ll_empty.setVisibility(View.GONE);
						}
					}

					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						Gson gson = new Gson();
						try {
							JsonHeader header = gson.fromJson(response,
									JsonHeader.class);
							// A failed header shows the server's message and returns without
							// touching the list or placeholder.
							if (!header.getHeader().getSucceed()) {
								showToast(header.getHeader().getErrMsg());
								return;
							}
							ArrayList<Recharge> rebateLists;
							// The response is read twice: Gson for the header, then org.json to
							// pull the "body" array, which Gson turns into the Recharge list.
							JSONObject json = new JSONObject(response);
							JSONArray body = json.getJSONArray("body");
							rebateLists = gson.fromJson(body.toString(),
									new TypeToken<ArrayList<Recharge>>() {
									}.getType());
							rebateAdapter.addAll(rebateLists);
							// No records hides the list and tv_get_encourage and shows the
							// placeholder; otherwise the reverse.
							if (rebateAdapter.getCount() == 0) {
								ll_empty.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								getViewById(com.albeza.albeza_shop.R.id.tv_get_encourage).setVisibility(View.GONE);
							} else {
								ll_empty.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							// A missing or non-array "body", or any other parse error, ends here
							// and gets the same empty-or-list choice as a normal reply.
							if (rebateAdapter.getCount() == 0) {
								ll_empty.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								getViewById(com.albeza.albeza_shop.R.id.tv_get_encourage).setVisibility(View.GONE);
							} else {
								ll_empty.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case com.albeza.albeza_shop.R.id.ll_sign:
				//签到
				if (SignDialogUtil.remaining == 0) {
					showToast("已达到当日最大签到次数");
					return;
				}

				// The gate is AllUtils's context-taking check, not this class's private
				// isStatusNormal.
				if (AllUtils.isStatusNormal(mContext)) {
					SignDialogUtil.getInstance().sign(mContext);
				}
				break;
			case com.albeza.albeza_shop.R.id.tv_explain://说明弹框
				new RechargeTipDialog(mContext).show();
				break;
			case com.albeza.albeza_shop.R.id.layout_gmjl://购买记录
				goActivity(GetRecordAct.class);
				break;
			case com.albeza.albeza_shop.R.id.layout_dkjl://抵扣记录
				goActivity(DeductionRecordAct.class);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so the label follows the shared counter even if
		// signing happened on another screen.
		if (SignDialogUtil.remaining == 0) {
			ll_sign.setText("已签到");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getBonusCount();
	}

	/**
	 * 更新超级返现余额
	 */
	private void getBonusCount() {
		// Posts only mer_no; onError does nothing, so a failed request leaves the displayed
		// balance unchanged.
		Map<String, String> map = ApiUtil.getParams();
		UserData userData = UserData.getUserDataInSP();
		map.put("mer_no", userData.getMerchantNo());

		OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url,
			map, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception exception) {
				}

				@Override
				public void onResponse(String response) {
					Gson gson = new Gson();
					try {
						JsonHeader header = gson.fromJson(response, JsonHeader.class);
						if (!header.getHeader().getSucceed()) {
							return;
						}
						JSONObject json = new JSONObject(response);
						JSONObject bodyObj = json.getJSONObject("body");
						// getDouble throws if "money" is missing or not numeric; the catch below
						// logs it and leaves the view as it was.
						double money = bodyObj.getDouble("money");
						String money2 = MathUtil.twoNumber(money);
						// Saved before display, so the next initView starts from this value.
						PreferenceUtils.saveParam("key_bonuscount", money2);

						if (!TextUtils.isEmpty(money2) && Float.parseFloat(money2) > 0) {
							moneyTv.setTextAnimation(Float.parseFloat(money2));
						} else {
							moneyTv.setText(money2);
						}

					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.d("getBonusCount() "+getString(com.albeza.albeza_shop.R.string.exception_getdata));
					}
				}
			});
	}

	/**
	 * 判断用户的状态是否为审核成功
	 *
	 * @return true 用户状态为审核成功, false 用户状态不为审核成功
	 */
	private boolean isStatusNormal() {
		// Only status "4" passes. Otherwise it shows one of two dialogs, chosen by whether a
		// merchant number exists, and returns false.
		String merStatus = UserData.getUserDataInSP().getMerStatus();
		if (!"4".equals(merStatus)) {
			if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
				AllUtils.showDialog(mContext);
			} else {
				AllUtils.showExamDialog(mContext, merStatus);
			}
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView; skipping it would leave the receiver
		// referencing this destroyed activity.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}

    
}
