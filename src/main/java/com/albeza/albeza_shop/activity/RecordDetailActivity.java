/*
 * Shows the detail screen for one record, filled entirely from the bundle it was opened with: a
 * header image chosen by title and then by settle_type or pay_method, the amount, a fee line, and
 * one KeyValueView row for each entry of keyDatas. initView reads the insurance flags through
 * setIsZjxView before building the fee line, because setRechargeFee depends on isOrderIsZjxValue.
 * When tapped, the insurance and flow-fee rows fetch their detail over HTTP using zjxAboutOrderNo.
 * They then pass the response body on to RecordInsuranceDetailActivity or
 * RecordFlowDetailActivity. The ticket button is shown only for pay_method "1", and it forwards
 * the whole incoming bundle to TicketActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.VasStatusDetailRsBean;
import com.albeza.albeza_shop.model.ZjxTransOrderDetailRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 订单详情页面
 */
public class RecordDetailActivity extends BaseActivity {

	TitleBar titleBar;
	private ImageView iv_head;
	private TextView tv_money;
	private TextView tv_fee;
	private Button btn_getTicket;
	LinearLayout layout_content;
	Resources resource;
	ColorStateList csl;
	String strStatus;
	
	private RelativeLayout layout_insurance_msg, layout_flow_msg;
    private TextView tv_insurance_value;
    private ImageView iv_insurance;

    /**
     * Order number read from ZJX_ORDER_NO_FLAG. It is null if the bundle lacks that key, so both
     * row click handlers test it before sending any request.
     */
    private String zjxAboutOrderNo = "";// 订单号

    /**
     * Last body returned by the insurance-detail request; it is only forwarded to the next screen
     * and not read again here.
     */
    private ZjxTransOrderDetailRsBean.BodyBean mBodyBean;

    // 保险/流量费详情的请求地址
    private String getInsuranceDetail_url = "";
    // 为 "1" 时显示保险信息
    private String isOrderIsZjxValue;
    // 得到状态码
    private String zjxBxTypeValue = "";
    // 设置状态码对应的名称
    private String zjxBxTypeValueMsg = "";

    /**
     * Last body returned by the flow-fee request, forwarded under vasDetailKey.
     */
    private VasStatusDetailRsBean.BodyBean mVasBodyBean;

    @Override
	protected int getLayoutId() {
		return com.albeza.albeza_shop.R.layout.activity_record_detail;
	}

	@Override
	protected void initView() {
		resource = getBaseContext().getResources();
		titleBar = getViewById(R.id.title_bar);
		iv_head = getViewById(com.albeza.albeza_shop.R.id.iv_head);
		tv_money = getViewById(com.albeza.albeza_shop.R.id.tv_money);
		tv_fee = getViewById(com.albeza.albeza_shop.R.id.tv_fee);
		btn_getTicket = getViewById(com.albeza.albeza_shop.R.id.btn_get_ticket);
		layout_content = getViewById(com.albeza.albeza_shop.R.id.record_detail_content);
        layout_insurance_msg = getViewById(com.albeza.albeza_shop.R.id.layout_insurance_msg);
        layout_flow_msg = getViewById(com.albeza.albeza_shop.R.id.layout_flow_msg);
        tv_insurance_value = getViewById(com.albeza.albeza_shop.R.id.tv_insurance_value);
        iv_insurance = getViewById(com.albeza.albeza_shop.R.id.iv_insurance);
		// 设置页面标题，以及不同的 logo 图标
		String title = bundle.getString("title");
		titleBar.setTitleText(title);
		// Must run after the insurance views are looked up, since it sets their visibility and
		// text. It must also run before setRechargeFee, which reads isOrderIsZjxValue to decide
		// whether the premium is listed.
		setIsZjxView();
		// Only the title 到账详情 takes the settlement branch. Here settle_type picks the header
		// image, and anything other than "1" or "2", including a missing value, gets t1_big_img.
		// The fee line then comes from setDiscount.
		if ("到账详情".equals(title)) {
			String settle_type = bundle.getString("settle_type");
			if ("1".equals(settle_type)) {
				iv_head.setImageResource(com.albeza.albeza_shop.R.drawable.t0_big_img);
			} else if ("2".equals(settle_type)) {
				iv_head.setImageResource(com.albeza.albeza_shop.R.drawable.tx_big_img);
			}else{
				iv_head.setImageResource(com.albeza.albeza_shop.R.drawable.t1_big_img);
			}
			btn_getTicket.setVisibility(View.GONE);
			
			setDiscount();
		} else {
			// Every other title is treated as a transaction. pay_method picks the header image,
			// only "1" shows the ticket button, and unknown or missing values fall back to
			// default_img.
			String pay_method = bundle.getString("pay_method");
			if("3".equals(pay_method)){
				iv_head.setImageResource(com.albeza.albeza_shop.R.drawable.weixin_big_img);
				btn_getTicket.setVisibility(View.GONE);
			}else if("1".equals(pay_method)){// 刷卡交易
				iv_head.setImageResource(com.albeza.albeza_shop.R.drawable.swiping_card);
				btn_getTicket.setVisibility(View.VISIBLE);
			}else if("4".equals(pay_method)){
				iv_head.setImageResource(com.albeza.albeza_shop.R.drawable.quick_img);
				btn_getTicket.setVisibility(View.GONE);
			}else if("2".equals(pay_method)){
				iv_head.setImageResource(com.albeza.albeza_shop.R.drawable.alipay);
				btn_getTicket.setVisibility(View.GONE);
			}else if("5".equals(pay_method)){
				iv_head.setImageResource(com.albeza.albeza_shop.R.drawable.yl_big_img);
				btn_getTicket.setVisibility(View.GONE);
			}else{
				iv_head.setImageResource(com.albeza.albeza_shop.R.drawable.default_img);
				btn_getTicket.setVisibility(View.GONE);
			}
			setRechargeFee();
			// setRechargeFee still has to run even though the fee text is hidden right after,
			// because it also sets the visibility of layout_flow_msg.
			tv_fee.setVisibility(View.GONE);// 交易界面中，手续费隐藏
		}
		
		tv_money.setText(MathUtil.twoNumber(bundle.getString("money")));
		
		// Rows follow the order of keyDatas, and each value is looked up in datas by its key. The
		// bundle must carry keyDatas, since its size is read unguarded, and a key absent from
		// datas shows a null value.
		HashMap<String, String> datas = (HashMap<String, String>)bundle.getSerializable("datas");
		List<String> keyDatas = (List<String>) bundle.getSerializable("keyDatas");
		for (int i = 0, len = keyDatas.size(); i < len; i++) {
			KeyValueView view = new KeyValueView(mContext);
			view.setTextKey(keyDatas.get(i));
			// Only the settlement card number row is masked through CardTools.hideCardNumWithStar;
			// every other value is shown as stored.
			if ("结算卡号".equals(keyDatas.get(i))) {
				view.setTextValue(CardTools.hideCardNumWithStar(datas.get(keyDatas.get(i))));
			} else {
				view.setTextValue(datas.get(keyDatas.get(i)));
			}
			
			layout_content.addView(view);
		}
	}
	
	/**
	 * Builds the settlement fee line as 手续费 followed by settle_fee and 元. For example, settle_fee
	 * "1.50" gives 手续费1.50元, drawn in discount_text_color.
	 */
	public void setDiscount(){
		StringBuffer sb = new StringBuffer();
		String merchant_fee = bundle.getString("merchant_fee");
		String verification_fee = bundle.getString("verification_fee");
		String merchant_price = bundle.getString("merchant_price");
		String settle_fee = bundle.getString("settle_fee");
		
		tv_fee.setTextColor(getResColor(com.albeza.albeza_shop.R.color.discount_text_color));
		sb.append("手续费").append(settle_fee+"元");
		tv_fee.setText(sb.toString());
	}
	
	/**在交易界面中重新设置手续费的显示方式*/
	private void setRechargeFee(){
		String merchant_fee = bundle.getString("merchant_fee");
		String deduction_fee = bundle.getString("deduction_fee");
		String actual_fee = bundle.getString("actual_fee");
		String merchant_price = bundle.getString("merchant_price");
		String deduction_mer_fee = bundle.getString("deduction_mer_fee");
		String mer_actual_fee = bundle.getString("mer_actual_fee");
		String zjxOrder_nPrmKey = bundle.getString("zjxOrder_nPrmKey");// 保费金额
		String vasFee = bundle.getString("vasFee");//得到流量费金额
		String order_type = bundle.getString("order_type");
		
		StringBuffer sb = new StringBuffer();
		tv_fee.setTextColor(getResColor(com.albeza.albeza_shop.R.color.recharge_fee_text_color));
		// Starts the text with the merchant fee; order_type "3" changes only the label to 服务开通费,
		// not the amount.
		if(!TextUtils.isEmpty(merchant_fee) && !TextUtils.isEmpty(merchant_fee)){// 此处只显示：商户手续费
		    if ("3".equals(order_type)) {
		        sb.append("服务开通费：");
		        sb.append(merchant_fee + "元");
            }else {
                sb.append("交易手续费：");
                sb.append(merchant_fee + "元");
            }
		}

        // 按照 手续费 (含保费:xx元,流量服务费:xx元) 的格式排列
        if ((!TextUtils.isEmpty(zjxOrder_nPrmKey) && "1".equals(isOrderIsZjxValue)) || !TextUtils.isEmpty(vasFee)) {
            sb.append(" (含");
        }
        if(!TextUtils.isEmpty(zjxOrder_nPrmKey) && "1".equals(isOrderIsZjxValue)){
            sb.append("保费:" + zjxOrder_nPrmKey + "元");
        }
        // 流量费
        if(!TextUtils.isEmpty(vasFee)){
            layout_flow_msg.setVisibility(View.VISIBLE);
            // The last character is 含 only when no premium was appended just before, so the comma
            // goes in only between two listed parts.
            if (checkFeeIsFirst(sb)) {
                sb.append("流量服务费:" + vasFee + "元");
            }else{
                sb.append(",流量服务费:" + vasFee + "元");
            }
        }else {
            layout_flow_msg.setVisibility(View.GONE);
        }

        // The closing bracket is added only when an opening one was written, which happens only
        // when at least one part is listed.
        if (sb.toString().contains("(")){
            sb.append(")");
        }
		tv_fee.setText(sb.toString());
	}
	

	@Override
	protected void eventOnClick() {
		// Forwards the same incoming bundle, so TicketActivity receives every key this screen was
		// opened with.
		btn_getTicket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(TicketActivity.class, bundle);
			}
		});
        // 保单详情跳转
        layout_insurance_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 订单号不为空时才跳转到详情页面
                if (zjxAboutOrderNo != null && !TextUtils.isEmpty(zjxAboutOrderNo)) {
                    toGetInsuranceData();
                }
            }
        });
        // 流量费跳转
        layout_flow_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 订单号不为空时才跳转到详情页面
                if (zjxAboutOrderNo != null && !TextUtils.isEmpty(zjxAboutOrderNo)) {
                    getVasDetailData();
                }
            }
        });
	}

    /** 判断两个费用的排列顺序依据
     * @return
     */
    private boolean checkFeeIsFirst(StringBuffer sb){
        // 判断lastOne 是不是 “含”字，如果是，则表示没有单独的保险手续费；如果不是，则要加逗号分隔手续费
        boolean isFirst = true;
        // A null buffer counts as first. An empty buffer makes charAt(-1) throw, and the catch
        // also turns that into true.
        if (sb != null) {
            try {
                String lastOne = "" + sb.charAt(sb.length() - 1);// “含”
                LogUtils.d("===checkFeeIsFirst= " + lastOne);

                if ("含".equals(lastOne)){
                    isFirst = true;
                }else{
                    isFirst = false;
                }
            } catch (Exception e) {
                isFirst = true;
            }
        }
        return isFirst;
    }

    /**
     * 获取订单保险数据，跳转到保险详情页面
     */
    private void toGetInsuranceData() {
        StringBuilder builder=new StringBuilder();
        // The order number is appended directly to get_zjxTransOrderDetail with no query name,
        // unlike the flow-fee request. The URL is kept in the shared getInsuranceDetail_url field
        // and is also passed as the last argument of getAsyn.
        getInsuranceDetail_url = builder.append(ApiUtil.get_zjxTransOrderDetail).append(zjxAboutOrderNo).toString();
        OkHttpClientManager.getAsyn(getInsuranceDetail_url, new OkHttpClientManager.ResultCallback<ZjxTransOrderDetailRsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(ZjxTransOrderDetailRsBean response) {
                dismissProgressDialog();
                // A null response is ignored without any message. A header that does not report
                // success shows the server's errMsg, and any exception while reading the response
                // shows exception_getdata.
                if (response != null) {
                    try {
                        if (response.getHeader().isSucceed()) {
                            mBodyBean = response.getBody();
                            // This new local Bundle hides the field of the same name. The next
                            // screen therefore receives only the detail body under
                            // ZJX_DETAIL_KEY_FLAG, not this screen's extras.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ZJX_DETAIL_KEY_FLAG", mBodyBean);
                            goActivity(RecordInsuranceDetailActivity.class, bundle);
                        } else {
                            showToast(response.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                    }
                }
            }
        }, getInsuranceDetail_url);
    }

    /**
     * 获取订单流量费数据，跳转到流量费详情页面
     */
    private void getVasDetailData() {
        StringBuilder builder=new StringBuilder();
        // Overwrites the same getInsuranceDetail_url field, this time built as vas_vasDetail_url
        // plus orderNo= and the order number.
        getInsuranceDetail_url = builder.append(ApiUtil.vas_vasDetail_url).append("orderNo=").append(zjxAboutOrderNo).toString();
        OkHttpClientManager.getAsyn(getInsuranceDetail_url, new OkHttpClientManager.ResultCallback<VasStatusDetailRsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(VasStatusDetailRsBean response) {
                dismissProgressDialog();
                if (response != null) {
                    try {
                        if (response.getHeader().isSucceed()) {
                            mVasBodyBean = response.getBody();
                            Bundle bundle = new Bundle();
                            // This key must match the one RecordFlowDetailActivity reads in
                            // initView.
                            bundle.putSerializable("vasDetailKey", mVasBodyBean);
                            goActivity(RecordFlowDetailActivity.class, bundle);
                        } else {
                            showToast(response.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                    }
                }
            }
        }, getInsuranceDetail_url);
    }

    /**
     * 设置是否展示“保险”区域
     */
    protected void setIsZjxView() {
        try {
            // getString with a default returns "0" when the flag is absent, so only an explicit
            // "1" turns the insurance row on. The status code is read only in that case; otherwise
            // it keeps its empty starting value.
            isOrderIsZjxValue = bundle.getString("ZJX_ORDER_DETAIL_FLAG", "0");
            zjxAboutOrderNo = bundle.getString("ZJX_ORDER_NO_FLAG");
            if ("1".equals(isOrderIsZjxValue)) {
                zjxBxTypeValue = bundle.getString("zjxOrder_bxType_Key");
            }
        } catch (Exception e) {
            // Any failure while reading the flags falls back to hiding the insurance row.
            isOrderIsZjxValue = "0";
        }
        if ("1".equals(isOrderIsZjxValue)) {
            layout_insurance_msg.setVisibility(View.VISIBLE);
            // 根据状态码显示保险状态
            tv_insurance_value.setText(getInsuranceStatusMsg(zjxBxTypeValue));
        } else {
            // 隐藏保险行
            layout_insurance_msg.setVisibility(View.GONE);
        }
    }

    /**
     * 根据不同的状态码，进行不同的显示
     */
    private String getInsuranceStatusMsg(String statusCodeKey) {
        // Maps the four known status codes to their labels and stores the result in
        // zjxBxTypeValueMsg as well as returning it. A null or unknown code gives a single space,
        // which blanks the row text.
        if ("SUCCESS".equals(statusCodeKey)) {
            zjxBxTypeValueMsg = "投保成功";
        } else if ("FAILED".equals(statusCodeKey)) {
            zjxBxTypeValueMsg = "投保失败";
        } else if ("INIT".equals(statusCodeKey)) {
            zjxBxTypeValueMsg = "初始化";
        } else if ("OVERLIMIT".equals(statusCodeKey)) {
            zjxBxTypeValueMsg = "已退保";
        } else {
            zjxBxTypeValueMsg = " ";
        }
        return zjxBxTypeValueMsg;
    }
}
