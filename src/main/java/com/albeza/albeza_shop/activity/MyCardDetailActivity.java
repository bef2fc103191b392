/*
 * Shows one bound card received from MyCardActivity: its masked number, phone and bank, and, for
 * cards with an effective date, the repayment reminder settings. The screen opens read-only. The
 * first press of the save button sets canUpdate, enables the reminder toggle and relabels the
 * button, and only then do the date and day fields open their pickers. A later press checks that a
 * repayment day and an advance-day count are chosen when the reminder is on, posts the settings
 * and closes on success. The title bar's right button asks for confirmation and then unbinds the
 * card, also closing the screen on success.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.SingleTypeSelectView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卡详情
 * 
 */
public class MyCardDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBar titleBar;
	private LeftRightText lrt_cardNo;
	private LeftRightText lrt_phone;
	private LeftRightText lrt_useful;
	private LeftRightText lrt_bankName;
	private EditText et_dayCount;
	private EditText et_Date;
	private LinearLayout ll_creditWarn;
	private ImageView mTogBtnIv;
	/**
	 * Set once in initView from the "card_content" entry; every request takes the account number
	 * from it.
	 */
	private CreditCardInfo cardInfo;
	private Button mBtnSave;
	/**
	 * Repayment day sent as repaymentDate; holds only the day number, e.g. "15", taken from the
	 * stored date or from the picker.
	 */
	private String date;
	private SingleTypeSelectView dateSelectView;
	private SingleTypeSelectView daySelectView;
	/**
	 * Advance-reminder day count sent as warnDay; when loaded the field shows it with a 天 suffix,
	 * but the value itself has none.
	 */
	private String dayCount;
	private LinearLayout ll_isCredit;
	/**
	 * Stays false until the first save press; it gates the pickers so the fields cannot be edited
	 * in view mode.
	 */
	private boolean canUpdate = false;

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		lrt_cardNo = (LeftRightText) getViewById(R.id.lrt_card_no);
		lrt_phone = (LeftRightText) getViewById(R.id.lrt_phone);
		et_Date = (EditText) getViewById(R.id.et_refund_date);
		et_dayCount = (EditText) getViewById(R.id.et_day_count);
		lrt_useful = (LeftRightText) getViewById(R.id.lrt_useful);
		lrt_bankName = (LeftRightText) getViewById(R.id.lrt_bank_name);
		ll_creditWarn = (LinearLayout) getViewById(R.id.ll_credit_warn);
		ll_isCredit = (LinearLayout) getViewById(R.id.ll_is_credit);
		mTogBtnIv = (ImageView) getViewById(R.id.mTogBtn);
		mBtnSave = (Button) getViewById(R.id.btn_save);

		// bundle must already hold the card under "card_content", as MyCardActivity's item click
		// puts it, because all the views below are filled from it.
		cardInfo = (CreditCardInfo) bundle.getSerializable("card_content");

		/** 设置数据 */
		lrt_cardNo.setRightText(CardTools.hideCardNumWithStar(cardInfo
				.getAccount_no()));
		lrt_phone.setRightText(cardInfo.getMobile());
		lrt_bankName.setRightText(cardInfo.getBank_name());
		// The reminder block starts hidden and is shown only when the card's warn switch is "1".
		ll_creditWarn.setVisibility(View.GONE);
		// No effective date means a non-credit card, so the whole credit section is hidden and the
		// reminder fields stay empty.
		if (TextUtils.isEmpty(cardInfo.getEffective_date())) {
			ll_isCredit.setVisibility(View.GONE);
		} else {
			lrt_useful.setRightText(cardInfo.getEffective_date());
			if ("1".equals(cardInfo.getWarn_switch())) {
				mTogBtnIv.setSelected(true);
				ll_creditWarn.setVisibility(View.VISIBLE);
				String repayment_date = cardInfo.getRepayment_date();
				// Takes the text between 月 and the last character: for "3月15日", indexOf gives 1,
				// so substring(2, 4) is "15" and the field shows "15日".
				date = repayment_date.substring(
						repayment_date.indexOf("月") + 1,
						repayment_date.length() - 1);
				if (repayment_date.contains("月")) {
					et_Date.setText(date + "日");
				} else {
					// Without 月, the stored repayment text is shown as it is.
					et_Date.setText(repayment_date);
				}
				dayCount = cardInfo.getWarn_day();
				et_dayCount.setText(dayCount + "天");
			} else {
				mTogBtnIv.setSelected(false);
			}
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_detail;
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightText(mContext.getString(R.string.credit_card_unbind));
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

			@Override
			public void onClick(View rightBtn) {
				CommomDialog
						.with(mContext)
						.setTitleVisible(false)
						.setMessage(getString(R.string.dialog_unbind_ward))
						.setNegativeButton(
								getString(R.string.dialog_unbind_cancle_btn))
						.setPositiveButton(
								getString(R.string.dialog_unbind_btn))
						.setOnCommomDialogListener(
								new CommomDialog.OnCommomDialogListener() {

									@Override
									public void onPositiveClick(View v) {
										delCreditCardApi(cardInfo
												.getAccount_no());
									}

									@Override
									public void onNegativeClick(View v) {

									}
								}).show();

			}
		});

		mTogBtnIv.setOnClickListener(this);
		setViewOnclickListener(R.id.et_refund_date, this);
		setViewOnclickListener(R.id.et_day_count, this);
		mBtnSave.setOnClickListener(this);
		// The toggle stays disabled until save is first pressed, so the reminder cannot be
		// switched in view mode.
		mTogBtnIv.setEnabled(false);
	}

	private void dateSelect() {
		// The day list and popup are built once and reused, but the listener is set again on every
		// call.
		if (dateSelectView == null) {
			ArrayList<String> datas = new ArrayList<String>();
			// Values run from "1" to "31" as strings, so the picked typeString is stored directly
			// as the day.
			for (int i = 0; i < 31; i++) {
				datas.add("" + (i + 1));

			}
			dateSelectView = new SingleTypeSelectView(mContext, datas);
			dateSelectView.setTitle("请选择还款日期");
			dateSelectView.setLabel("日");

		}
		dateSelectView
				.setOnAreaSelectedListener(new SingleTypeSelectView.OnTypeSelectedListener() {
					public void onSelected(int index, String typeString) {
						dateSelectView.dismiss();
						date = typeString;
						et_Date.setText(date);
					}

				});
		// The isShowing check keeps repeated taps from showing the same popup twice.
		if (!dateSelectView.isShowing()) {
			dateSelectView.showAtLocation(et_Date, Gravity.BOTTOM, 0, 0);
		}
	}

	private void daySelect() {
		if (daySelectView == null) {
			ArrayList<String> datas = new ArrayList<String>();
			// Offers 1 to 20 days of advance reminder.
			for (int i = 0; i < 20; i++) {
				datas.add("" + (i + 1));

			}
			daySelectView = new SingleTypeSelectView(mContext, datas);
			daySelectView.setTitle("请选择提前提醒天数");
			daySelectView.setLabel("天");

		}
		daySelectView
				.setOnAreaSelectedListener(new SingleTypeSelectView.OnTypeSelectedListener() {
					public void onSelected(int index, String typeString) {
						daySelectView.dismiss();
						dayCount = typeString;
						et_dayCount.setText(dayCount);
					}

				});
		if (!daySelectView.isShowing()) {
			daySelectView.showAtLocation(et_dayCount, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_refund_date:
			if (canUpdate) {
				ABAppUtil.hideSoftInput(mContext);
				dateSelect();
			}
			break;
		case R.id.et_day_count:
			if (canUpdate) {
				ABAppUtil.hideSoftInput(mContext);
				daySelect();
			}

			break;
		case R.id.btn_save:
			// The first press only switches to edit mode and returns without saving; the next
			// press validates and submits.
			if (!canUpdate) {
				canUpdate = true;
				mTogBtnIv.setEnabled(true);
				mBtnSave.setText(getString(R.string.save));
				return;
			}
			// Date and day count are required only when the reminder is on; with it off, the save
			// goes ahead without either.
			if (mTogBtnIv.isSelected()) {
				if (TextUtils.isEmpty(date)) {
					showToast("请选择还款日期");
					return;
				} else if (TextUtils.isEmpty(dayCount)) {
					showToast("请选择提前天数");
					return;
				}
			}
			updateCreditCard();

			break;
		case R.id.mTogBtn:
			// Flipping the toggle only shows or hides the reminder fields; nothing is sent until
			// save.
			mTogBtnIv.setSelected(!mTogBtnIv.isSelected());
			if (mTogBtnIv.isSelected()) {
				ll_creditWarn.setVisibility(View.VISIBLE);
			} else {
				ll_creditWarn.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 更新设置
	 */
	public void updateCreditCard() {
		// A card without an account number cannot be updated, so no request is sent.
		if (TextUtils.isEmpty(cardInfo.getAccount_no())) {
			showToast("获取卡信息失败");
			return;
		}
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("accountNo", cardInfo.getAccount_no());
		// warnSwitch is "1" or "0"; repaymentDate and warnDay are added only when it is on, so
		// turning the reminder off sends just the switch.
		params.put("warnSwitch", mTogBtnIv.isSelected() ? "1" : "0");
		if (mTogBtnIv.isSelected()) {
			params.put("repaymentDate", date);
			params.put("warnDay", dayCount);
		}

		OkHttpClientManager.postAsyn(ApiUtil.update_credit_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						try {
							dismissProgressDialog();
							JsonHeader jsonHeader = new Gson().fromJson(
									response, JsonHeader.class);
							// The server's message is shown on both success and failure; only
							// success closes the screen.
							showToast(jsonHeader.getHeader().getErrMsg());
							if (jsonHeader.getHeader().getSucceed()) {
								finish();
							}
						} catch (Exception e) {
							// Parse errors are logged and a generic error toast is shown.
							e.printStackTrace();
							showToast(getString(R.string.exception_getdata));
						}

					}
				});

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
							// After a successful unbind the screen closes, and MyCardActivity
							// reloads its list when it resumes.
							if (jsonHeader.getHeader().getSucceed()) {
								showToast(getString(R.string.credit_card_unbind_success));
								finish();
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

}
