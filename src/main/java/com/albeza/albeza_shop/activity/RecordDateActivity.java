/*
 * A filter screen that collects query criteria and returns them to the calling screen as result
 * extras. The int extra "tag" picks the mode. Mode 0 shows the payment, transaction method and
 * settlement status groups, the zjx checkboxes and the terminal sn row. Mode 1 shows only the dz
 * method group. Each group of TextViews acts as a single-choice toggle, and each view's tag holds
 * the code that is sent back. Confirm validates the time range and finishes with RESULT_OK. The sn
 * row loads a terminal list from the server and lets SelectOptionActivity (request code 101)
 * choose the value shown in tv_ksnAll.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.SelectTerminalInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.utils.TimeUtils;
import com.albeza.albeza_shop.view.TextPopupWindow;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class RecordDateActivity extends BaseActivity implements
        View.OnClickListener {
    // 交易查询tag = 0; 结算汇总查询tag = 1;

	int TAG;
	private LinearLayout ll_trans, ll_dz;
	// 交易查询
	/**
	 * 支付方式:tv_payMent、交易方式:tv_transMethod、结算状态:tv_jsStatus、结算方式：tv_dzMethod
	 */
	private TextView[] tv_payMents, tv_transMethod, tv_jsStatus, tv_dzMethod;
	TitleBar titleBar;
	TextView tv_startTime, tv_endTime;// 开始、结束时间
	String initDateTime;// 当前时间
	/**
	 * Written only by checkDate, which runs just before confirm reads them, so they always match
	 * the current text fields.
	 */
	long longStartTime, longEndTime;// 时间戳
	private CheckBox cb_insurance_yes, cb_insurance_no;
	private LinearLayout ll_zjx_filter;
	private LinearLayout layout_ksn_all;
	TextView tv_ksnAll;
	View layout_ksn_line;
	/**
	 * These labels also serve as markers: selectSn wraps the server list with them, and confirm
	 * turns them into "0" and "1".
	 */
	private static final String SN_ALL = "全部", SN_ELSE = "其他";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_date2;
	}

	@Override
	protected void initView() {
		Intent getData = getIntent();
		// Defaults to 0, so a caller that passes no extra gets the transaction filters.
		TAG = getData.getIntExtra("tag", 0);
		titleBar = getViewById(com.albeza.albeza_shop_asbplus.R.id.title_bar);
		titleBar.setShowRight(View.VISIBLE);
		titleBar.setRightTextView("收起");
		ll_trans = getViewById(R.id.ll_trans);
		ll_dz = getViewById(R.id.ll_dz);
		layout_ksn_all = getViewById(R.id.layout_ksn_all);
		layout_ksn_line = getViewById(R.id.layout_ksn_line);
		tv_startTime = getViewById(R.id.tv_start_time);
		tv_endTime = getViewById(R.id.tv_end_time);
		tv_ksnAll = getViewById(R.id.tv_ksn_all);
		cb_insurance_yes = getViewById(R.id.cb_insurance_yes);
		cb_insurance_no = getViewById(R.id.cb_insurance_no);
		ll_zjx_filter = getViewById(R.id.ll_zjx_filter);

		// Tags set here are the codes sent back on confirm. For example, selecting tv_wechat
		// (index 1 of tv_transMethod) returns "3", not "1".
		tv_payMents = new TextView[2];
		tv_payMents[0] = getViewById(R.id.tv_t0);
		tv_payMents[0].setTag(0);
		tv_payMents[1] = getViewById(R.id.tv_t1);// 支付方式: T1
		tv_payMents[1].setTag(1);

		tv_transMethod = new TextView[5];// 交易方式：刷卡、微信、支付宝、银联二维码、快捷
		tv_transMethod[0] = getViewById(R.id.tv_swipe);
		tv_transMethod[0].setTag(1);
		tv_transMethod[1] = getViewById(R.id.tv_wechat);
		tv_transMethod[1].setTag(3);
		tv_transMethod[2] = getViewById(R.id.tv_alipay);
		tv_transMethod[2].setTag(2);
		tv_transMethod[3] = getViewById(R.id.tv_yl_qrcode);
		tv_transMethod[3].setTag(5);
		tv_transMethod[4] = getViewById(R.id.tv_quick);// 快捷
		tv_transMethod[4].setTag(4);

		tv_jsStatus = new TextView[4];// 结算状态：结算中、未结算、T1结算、已结算
		tv_jsStatus[0] = getViewById(R.id.tv_js_ing);
		tv_jsStatus[0].setTag(2);
		tv_jsStatus[1] = getViewById(R.id.tv_no_js);
		tv_jsStatus[1].setTag(0);
		tv_jsStatus[2] = getViewById(R.id.tv_t1_js);// T1结算
		tv_jsStatus[2].setTag(4);
		tv_jsStatus[3] = getViewById(R.id.tv_js_succ);
		tv_jsStatus[3].setTag(1);

		tv_dzMethod = new TextView[3];// 对账方式:T0、T1、提现
		tv_dzMethod[0] = getViewById(R.id.tv_t0_dz);
		tv_dzMethod[0].setTag(1);
		tv_dzMethod[1] = getViewById(R.id.tv_t1_dz);
		tv_dzMethod[1].setTag(3);
		tv_dzMethod[2] = getViewById(R.id.tv_tx);
		tv_dzMethod[2].setTag(2);
		// Mode 1 also hides the sn row because only mode 0 sends "sn".
		if (TAG == 0) {
			ll_trans.setVisibility(View.VISIBLE);
			ll_dz.setVisibility(View.GONE);
			ll_zjx_filter.setVisibility(View.VISIBLE);
		} else if (TAG == 1) {
			ll_trans.setVisibility(View.GONE);
			ll_dz.setVisibility(View.VISIBLE);
			ll_zjx_filter.setVisibility(View.GONE);
			layout_ksn_all.setVisibility(View.GONE);
			layout_ksn_line.setVisibility(View.GONE);
		}
	}

	@Override
	protected void eventOnClick() {
		// The right title button finishes without calling setResult, so the caller receives
		// RESULT_CANCELED and no extras.
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setOnclick(tv_payMents);
		setOnclick(tv_transMethod);
		setOnclick(tv_jsStatus);
		setOnclick(tv_dzMethod);
		tv_ksnAll.setOnClickListener(this);
		setViewOnclickListener(R.id.btn_confirm, this);
		setViewOnclickListener(R.id.btn_clear_all, this);
		// The pickers write the chosen time as text into these fields. checkDate later parses that
		// text with the pattern yyyy-MM-dd HH:mm, so the picker output has to match it.
		DateUtils.newDateTimePicker(mContext, tv_startTime, TimeUtils.DATE_TIME);
		DateUtils.newDateTimePicker(mContext, tv_endTime, TimeUtils.DATE_TIME);
		// The two checkboxes form an optional pair: checking one unchecks the other. Both may be
		// left unchecked, which getIsZjxQueryTypeValue reports as "2".
		cb_insurance_yes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cb_insurance_no.setChecked(false);
							isZjxQueryTypeValue = "1";
						}
					}
				});
		cb_insurance_no
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cb_insurance_yes.setChecked(false);
							isZjxQueryTypeValue = "0";
						}
					}
				});
	}

	/**
	 * Calendar months start at 0, hence the +1. Minutes are not zero-padded, so a time of 9:05
	 * becomes "9:5".
	 */
	private void initDate() {
		Calendar cal = Calendar.getInstance();
		initDateTime = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月"
				+ cal.get(Calendar.DAY_OF_MONTH) + "日 " + cal.get(Calendar.HOUR_OF_DAY)
				+ ":" + cal.get(Calendar.MINUTE);
	}

	/**
	 * 设定支付方式
	 */
	private void showPayMethodPopup(View view) {
		// Offers a fixed list of items. Each item's type_id joins two codes with a comma, and
		// picking an item overwrites the type_id field.
		final List<PopupItemInfo> popupItemInfos = new ArrayList<PopupItemInfo>();

		// add data 设定支付方式选项内容
		PopupItemInfo payMentModel;

		payMentModel = new PopupItemInfo();
		payMentModel.setName("全部");
		payMentModel.setType_id("0");
		popupItemInfos.add(payMentModel);

		payMentModel = new PopupItemInfo();
		payMentModel.setType_id("1,0");
		payMentModel.setName("刷卡即时出款");
		popupItemInfos.add(payMentModel);
		payMentModel = new PopupItemInfo();
		payMentModel.setType_id("1,1");
		payMentModel.setName("刷卡普通出款");
		popupItemInfos.add(payMentModel);
		payMentModel = new PopupItemInfo();
		payMentModel.setType_id("3,0");
		payMentModel.setName("微信即时出款");
		popupItemInfos.add(payMentModel);
		payMentModel = new PopupItemInfo();
		payMentModel.setType_id("3,1");
		payMentModel.setName("微信普通出款");
		popupItemInfos.add(payMentModel);

		final TextPopupWindow pop = new TextPopupWindow(mContext,
				popupItemInfos);

		pop.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop.dismiss();
				type_id = popupItemInfos.get(position).getType_id();
			}
		});
		pop.showView(view, 1);
	}

	/**
	 * 设定结算方式
	 */
	private void showSettleMethodPopup(View view) {
		// Same flow as showPayMethodPopup, with a shorter list of items.
		final List<PopupItemInfo> popupItemInfos = new ArrayList<PopupItemInfo>();

		// add data 设定结算方式选项内容
		PopupItemInfo payMentModel;

		payMentModel = new PopupItemInfo();
		payMentModel.setName("全部");
		payMentModel.setType_id("0");
		popupItemInfos.add(payMentModel);

		payMentModel = new PopupItemInfo();
		payMentModel.setType_id("1,0");
		payMentModel.setName("刷卡即时出款");
		popupItemInfos.add(payMentModel);

		payMentModel = new PopupItemInfo();
		payMentModel.setType_id("3,0");
		payMentModel.setName("微信即时出款");
		popupItemInfos.add(payMentModel);

		final TextPopupWindow pop = new TextPopupWindow(mContext,
				popupItemInfos);

		pop.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop.dismiss();
				type_id = popupItemInfos.get(position).getType_id();

			}
		});
		pop.showView(view, 1);

	}

	// 记录交易查询类型
	String type_id = "0";
	/**
	 * "2" is the value meaning neither checkbox is checked; getIsZjxQueryTypeValue recomputes it
	 * from the checkboxes.
	 */
	private String isZjxQueryTypeValue = "2";

	@Override
	public void onClick(View v) {
		// Each toggle id maps to its group and an array index. These indexes must match the order
		// in which initView fills the arrays.
		switch (v.getId()) {
		case R.id.tv_t0:
			changeTXStatus(tv_payMents, 0);
			break;
		case R.id.tv_t1:
			changeTXStatus(tv_payMents, 1);
			break;
		case R.id.tv_swipe:
			changeTXStatus(tv_transMethod, 0);
			break;
		case R.id.tv_wechat:
			changeTXStatus(tv_transMethod, 1);
			break;
		case R.id.tv_alipay:
			changeTXStatus(tv_transMethod, 2);
			break;
		case R.id.tv_yl_qrcode:
			changeTXStatus(tv_transMethod, 3);
			break;
		case R.id.tv_quick:
			changeTXStatus(tv_transMethod, 4);
			break;
		case R.id.tv_t0_dz:
			changeTXStatus(tv_dzMethod, 0);
			break;
		case R.id.tv_t1_dz:
			changeTXStatus(tv_dzMethod, 1);
			break;
		case R.id.tv_tx:
			changeTXStatus(tv_dzMethod, 2);
			break;
		case R.id.tv_js_ing:
			changeTXStatus(tv_jsStatus, 0);
			break;
		case R.id.tv_no_js:
			changeTXStatus(tv_jsStatus, 1);
			break;
		case R.id.tv_t1_js:
			changeTXStatus(tv_jsStatus, 2);
			break;
		case R.id.tv_js_succ:
			changeTXStatus(tv_jsStatus, 3);
			break;
		case R.id.btn_clear_all:
			tv_startTime.setText("");
			tv_endTime.setText("");
			// An index of -1 matches no element, so every item in each group is deselected.
			changeTXStatus(tv_jsStatus, -1);
			changeTXStatus(tv_payMents, -1);
			changeTXStatus(tv_transMethod, -1);
			changeTXStatus(tv_dzMethod, -1);
			tv_ksnAll.setText(SN_ALL);
			tv_ksnAll.setTag(0);
			ClearCheckBox();
			break;
		case R.id.btn_confirm:
			// checkDate also refreshes longStartTime and longEndTime, which the extras below read.
			if (checkDate()) {
				Intent intent = new Intent();
				if (TAG == 0) {
					intent.putExtra("payment_type", getTextViewTag(tv_payMents));
					intent.putExtra("trans_type", getTextViewTag(tv_transMethod));
					intent.putExtra("payment_status", getTextViewTag(tv_jsStatus));
					intent.putExtra("ZJX_QUERY_FLAG_KEY", getIsZjxQueryTypeValue());
					// "全部" is sent as "0" and "其他" as "1". Any other label is a terminal chosen
					// from the server list and is sent as-is.
					String snStr = tv_ksnAll.getText().toString();
					if (TextUtils.equals(snStr, SN_ALL)) {
						snStr = "0";
					} else if (TextUtils.equals(snStr, SN_ELSE)) {
						snStr = "1";
					} else {
						snStr = tv_ksnAll.getText().toString();
					}
					intent.putExtra("sn", snStr);
				} else if (TAG == 1) {
					intent.putExtra("dz_type", getTextViewTag(tv_dzMethod));
				}
				// An empty field sends "" rather than the 0 that checkDate stored for it.
				if (TextUtils.isEmpty(tv_startTime.getText().toString())) {
					intent.putExtra("startDate", "");
				} else {
					intent.putExtra("startDate", longStartTime + "");// 开始时间
				}
				if (TextUtils.isEmpty(tv_endTime.getText().toString())) {
					intent.putExtra("endDate", "");
				} else {
					intent.putExtra("endDate", longEndTime + "");// 结束时间
				}

				intent.putExtra("ZJX_QUERY_FLAG_KEY", getIsZjxQueryTypeValue());

				setResult(RESULT_OK, intent);
				finish();
			} else {
				showToast("开始时间不能大于结束时间");
			}
			break;
		case R.id.tv_ksn_all:
			selectSn();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
			// 101 is the request code used by both selectSn and intentNull. A missing itemId falls
			// back to 0.
			case 101:
				if (data != null) {
					String name = data.getStringExtra("itemName");
					int pos = data.getIntExtra("itemId", 0);
					tv_ksnAll.setText(name);
					tv_ksnAll.setTag(pos);
				}
				break;
		}
	}

	/**
	 * 检查时间大小
	 */
	private boolean checkDate() {
		// An empty start counts as 0, so any end time passes. An empty end always passes. Equal
		// times pass. For example, a start of 10:00 and an end of 09:00 on the same day returns
		// false, and the toast is shown.
		String startTime = tv_startTime.getText().toString().trim();
		String endTime = tv_endTime.getText().toString().trim();
		if (TextUtils.isEmpty(startTime)) {
			longStartTime = 0;
		} else {
			longStartTime = TimeUtil.stringToLong(startTime,
					"yyyy-MM-dd HH:mm");
		}
		if (TextUtils.isEmpty(endTime)) {
			longEndTime = 0;
		} else {
			longEndTime = TimeUtil.stringToLong(endTime,
					"yyyy-MM-dd HH:mm");
		}

		if (TextUtils.isEmpty(endTime) || longStartTime <= longEndTime) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 切换选中状态
	 * 
	 * @param tv_sels
	 * @param pos
	 */
	private void changeTXStatus(TextView[] tv_sels, int pos) {
		// Tapping an item that is already selected deselects it and leaves the group empty.
		// getTextViewTag then returns "" for that group.
		for (int i = 0; i < tv_sels.length; i++) {
			if (i == pos) {
				// 点击 切换状态 - 如果该textview已经是选中状态了，则设为未选中；反之
				if (tv_sels[i].isSelected()) {
					tv_sels[i].setSelected(false);
					unSetDrawableLeft(tv_sels[i]);
				} else {
					tv_sels[i].setSelected(true);
					setDrawableLeft(tv_sels[i]);
				}
			} else {
				tv_sels[i].setSelected(false);
				unSetDrawableLeft(tv_sels[i]);
			}
		}
	}

	private void setOnclick(TextView... tvs) {
		for (TextView tv : tvs) {
			tv.setOnClickListener(this);
		}
	}

	/**
	 * The selected look: the selector background with white text.
	 */
	private void setDrawableLeft(final TextView tv) {
		tv.setBackgroundResource(R.drawable.tx_status_selector4);
		tv.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * The unselected look. setTextAppearance comes before setTextColor so the gray color overrides
	 * any color the style sets.
	 */
	private void unSetDrawableLeft(final TextView tv) {
		tv.setCompoundDrawables(null, null, null, null);
		tv.setTextAppearance(mContext, R.style.status_style2);
		tv.setTextColor(getResources().getColor(R.color.gray_text_color_7));
	}

	/**
	 * 返回选中项的tag, 传到上一个activity
	 */
	private String getTextViewTag(TextView... tvs) {
		// Returns the tag of the last selected view in the group. changeTXStatus keeps at most one
		// view selected; with none selected, the result is "".
		String status = "";
		for (TextView tv : tvs) {
			if (tv.isSelected()) {
				status = tv.getTag() + "";
			}
		}
		return status;
	}

	/**
	 * Applies the exit animation on every finish path, including the title button and confirm.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
	}

	/**
	 * Reads the checkboxes on each call instead of trusting the field. The listeners only set the
	 * field when a box is checked, never when one is unchecked.
	 */
	protected String getIsZjxQueryTypeValue() {
		if (cb_insurance_no.isChecked()) {
			isZjxQueryTypeValue = "0";
		} else if (cb_insurance_yes.isChecked()) {
			isZjxQueryTypeValue = "1";
		} else {
			isZjxQueryTypeValue = "2";
		}
		return isZjxQueryTypeValue;
	}

	// 清除选中折机险
	protected void ClearCheckBox() {
		cb_insurance_yes.setChecked(false);
		cb_insurance_no.setChecked(false);
	}

	private void selectSn() {
		// Sends the merchantNo from the stored user data. The progress dialog stays up until
		// either callback dismisses it.
		Map<String, String> map = ApiUtil.getParams();
		map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.selectTerminal_url, map, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				intentNull();
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("selectCollectionRecord : onResponse = " + response);
				dismissProgressDialog();
				try {
					SelectTerminalInfo resultInfo = new Gson().fromJson(response, SelectTerminalInfo.class);
					// On success with a non-empty body, "全部" is put first and "其他" last. For
					// example, a body of [A, B] becomes [全部, A, B, 其他]. An empty body, a failed
					// header, a parse exception or a network error all fall back to intentNull.
					if (resultInfo.getHeader().isSucceed()) {// 成功
						Bundle bundle = new Bundle();
						ArrayList<String> list = new ArrayList<>();
						list = resultInfo.getBody();
						if(list != null && list.size() > 0) {
							list.add(0, SN_ALL);
							list.add(SN_ELSE);
							bundle.putStringArrayList("text", list);
							goActivityForResult(SelectOptionActivity.class, bundle, 101);
						} else {
							intentNull();
						}
					} else {// 失败
						intentNull();
					}
				} catch (Exception e) {
					e.printStackTrace();
					intentNull();
				}
			}
		}, ApiUtil.selectTerminal_url);
	}

	/**
	 * The fallback opens the same picker with only "全部", so the user can still reset the sn filter
	 * when no terminal list is available.
	 */
	private void intentNull() {
		ArrayList<String> list = new ArrayList<>();
		list.add(SN_ALL);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("text", list);
		goActivityForResult(SelectOptionActivity.class, bundle, 101);
	}
}
