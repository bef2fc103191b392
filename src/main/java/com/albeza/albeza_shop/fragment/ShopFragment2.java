/*
 * Home tab that asks the presenter for its data when first created and again on each AppBus
 * RefreshEvent of type 1, then fills its views from the presenter's callbacks. Collecting money
 * runs as a chain. collect checks the amount, the activation check then either shows a dialog or
 * calls placeOrder, which requests an order number. getHLFOrderNoSuccess then opens the payment
 * page and stores pendingOrderId. On the next resume that order is queried once, and the result is
 * shown in tv_result.
 */
package com.albeza.albeza_shop.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.WechatDebitActivity;
import com.albeza.albeza_shop.activity._tab.listener.AppBus;
import com.albeza.albeza_shop.activity._tab.listener.RefreshEvent;
import com.albeza.albeza_shop.adapter.MyGridViewAdapter;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.GatherUserableRsBean;
import com.albeza.albeza_shop.model.HLFPayMethodRsBean;
import com.albeza.albeza_shop.model.HLFQueryOrderRsBean;
import com.albeza.albeza_shop.model.HappSendActRsBean;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.model.VipBindCardTipsInfo;
import com.albeza.albeza_shop.model.VipScoreBean;
import com.albeza.albeza_shop.presenter.ShopFragment2Contract;
import com.albeza.albeza_shop.presenter.ShopFragment2Presenter;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.Constans;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页: modules, banner, VIP tips and activity, collection channels and the HLF collection.
 */
public class ShopFragment2 extends BaseFragment implements ShopFragment2Contract.View, View.OnClickListener,
        AdapterView.OnItemClickListener, AppBus.Subscriber {
    private static final String TAG = "ShopFragment2";

    private ShopFragment2Presenter presenter;
    private ScrollGridView gridView;
    private MyGridViewAdapter adapter;
    private ImageView iv_banner;
    private TextView tv_vip_tips, tv_vip_activity, tv_channels, tv_result;
    private EditText et_amount;
    private Spinner sp_pay_method;
    /**
     * Starts empty, so collect refuses until the pay methods arrive. getPayMethodSuccess replaces
     * the list rather than adding to it.
     */
    private List<HLFPayMethodRsBean.BodyBean> payMethods = new ArrayList<>();
    /**
     * pendingOrderId holds the order opened on the payment page until onResume queries it.
     */
    private String advertLink, advertTitle, vipTitle, vipUrl, pendingOrderId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop2;
    }

    @Override
    protected void initView() {
        presenter = new ShopFragment2Presenter(this);
        gridView = getViewById(R.id.gv_module);
        iv_banner = getViewById(R.id.iv_banner);
        tv_vip_tips = getViewById(R.id.tv_vip_tips);
        tv_vip_activity = getViewById(R.id.tv_vip_activity);
        tv_channels = getViewById(R.id.tv_channels);
        tv_result = getViewById(R.id.tv_result);
        et_amount = getViewById(R.id.et_amount);
        sp_pay_method = getViewById(R.id.sp_pay_method);
        adapter = new MyGridViewAdapter(mContext);
        gridView.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so events reach the tab only while
        // its views exist.
        AppBus.getInstance().register(this);
        loadData();
    }

    @Override
    protected void eventOnClick() {
        gridView.setOnItemClickListener(this);
        iv_banner.setOnClickListener(this);
        tv_vip_activity.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_collect, this);
    }

    private void loadData() {
        // Six independent requests are sent. The module grid uses the plain params, while the
        // banner, gather channels and VIP activity requests carry merchantParams. The tips and
        // pay-method requests take no params from here.
        presenter.setMoudleData(mContext, ApiUtil.getParams());
        presenter.reqHomeBannerADV(Util.changeOtherADVURL(Util.ADV_HOME_BANNER), mContext, merchantParams(), 0);
        presenter.reqVipBindCardTips();
        presenter.reqGatherUserable(mContext, merchantParams());
        presenter.getAppVipActivity(mContext, merchantParams());
        presenter.getPayMethod(mContext);
    }

    private Map<String, String> merchantParams() {
        // merchantNo is read from the stored user data on each call, so it follows the current
        // merchant.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        return params;
    }

    @Override
    public void onEvent(Object event) {
        // isAdded prevents a reload after the fragment has left its activity. Other event types
        // and other message types are ignored.
        if (event instanceof RefreshEvent && ((RefreshEvent) event).getMessType() == 1 && isAdded()) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only getHLFOrderNoSuccess sets pendingOrderId, so this query runs on the first resume
        // after the payment page opens.
        if (!TextUtils.isEmpty(pendingOrderId)) {
            Map<String, String> params = ApiUtil.getParams();
            params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
            params.put("orderId", pendingOrderId);
            // Cleared before the request, so a later resume does not query again, even if this
            // query fails.
            pendingOrderId = null;
            showProgressDialog();
            presenter.toQueryOrder(mContext, params);
        }
    }

    @Override
    public void onDestroyView() {
        AppBus.getInstance().unregister(this);
        OkHttpClientManager.cancel(ApiUtil.FPay_hlfPayMethod_url);
        OkHttpClientManager.cancel(ApiUtil.FPay_getHLFOrderNo_url);
        OkHttpClientManager.cancel(ApiUtil.FPay_queryHLFOrderF_url);
        OkHttpClientManager.cancel(ApiUtil.vip_card_binding_tips_url);
        OkHttpClientManager.cancel(ApiUtil.memberEntrance);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner:
                openAdvert();
                break;
            case R.id.tv_vip_activity:
                // Title and url come from the last VIP activity reply; the entry is visible only
                // when that reply had a title.
                Bundle bundle = new Bundle();
                bundle.putString("title", vipTitle);
                bundle.putString("url", vipUrl);
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.btn_collect:
                collect();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AllUtils.isStatusNormal(mContext)) {
            return;
        }
        ShopInfo info = (ShopInfo) parent.getAdapter().getItem(position);
        // The module is chosen by its code, and a code other than these three does nothing.
        if ("flag_incomewallet_code".equals(info.getCode())) {
            goActivity(ProfitMoneyActivity.class);
        } else if ("flag_FullOfGlodService_code".equals(info.getCode())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", info.getName());
            // The spill-over page receives the current merchant number as its merchantNo query
            // parameter.
            bundle.putString("url", OkHttpClientManager.getInstance().changeUrl(ApiUtil.spillOver)
                    + "?merchantNo=" + UserData.getUserDataInSP().getMerchantNo());
            goActivity(WebViewActivity.class, bundle);
        } else if ("flag_collectionservice_code".equals(info.getCode())) {
            goActivity(CollectionServeActivity.class);
        }
    }

    private void openAdvert() {
        // advertLink is set only by a banner reply with an image, so a tap before that, or on a
        // banner without a link, is ignored.
        if (TextUtils.isEmpty(advertLink)) {
            return;
        }
        Map<String, String> params = merchantParams();
        String url = advertLink;
        // A query part is handed to Util.spliteURL and merged into params, and only the text
        // before "?" is used as the URL. For example, "h/a?x=1" gives url "h/a" and passes "x=1".
        // Because the check is index > 0, a link that starts with "?" is sent whole.
        int index = advertLink.indexOf("?");
        if (index > 0) {
            params.putAll(Util.spliteURL(advertLink.substring(index + 1)));
            url = advertLink.substring(0, index);
        }
        showProgressDialog();
        presenter.getAdvertBannerData(url, mContext, params);
    }

    private void collect() {
        String amount = et_amount.getText().toString().trim();
        double value;
        // Text that is not a number counts as 0. It therefore gets the same prompt as an empty
        // field or a zero or negative amount.
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            showToast("请输入收款金额");
            return;
        }
        // Checked here because selectedPayMethod cannot pick from an empty list.
        if (payMethods.isEmpty()) {
            showToast("暂无可用的支付方式");
            return;
        }
        Map<String, String> params = merchantParams();
        params.put("amount", MathUtil.twoNumber(amount));
        params.put("payMethod", selectedPayMethod().getPayMethod());
        presenter.toQueryWhetherActivate(mContext, params, "collect");
    }

    private HLFPayMethodRsBean.BodyBean selectedPayMethod() {
        // Clamps the spinner position into the list. No selection (-1) becomes 0, and a position
        // past the end becomes the last entry. For example, -1 with three methods picks index 0.
        // The list must not be empty.
        int position = Math.max(0, sp_pay_method.getSelectedItemPosition());
        return payMethods.get(Math.min(position, payMethods.size() - 1));
    }

    private void placeOrder() {
        // Amount and pay method are read from the views again here, so any edits made while the
        // activation check ran are what get ordered.
        String amount = MathUtil.twoNumber(et_amount.getText().toString().trim());
        String payMethod = selectedPayMethod().getPayMethod();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", amount);
        params.put("payMethod", payMethod);
        showProgressDialog();
        presenter.getHLFOrderNo(mContext, params, payMethod, amount);
    }

    @Override
    public void showBVProgressDialog() {
        showProgressDialog();
    }

    @Override
    public void dismissBVProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void showBVMsg(String msg) {
        showToast(msg);
    }

    @Override
    public void setMoudleDataResult(List<ShopInfo> moudles) {
        // Uses up to four columns, one per module. For example, 2 modules give 2 columns, 7 give
        // 4, and an empty list still gets 1.
        gridView.setNumColumns(Math.max(1, Math.min(moudles.size(), 4)));
        adapter.setList(moudles);
    }

    @Override
    public void reqHomeBannerADVSuccess(int position, ADVInfo adv) {
        LogUtils.d(TAG, "reqHomeBannerADVSuccess position=" + position);
    }

    @Override
    public void reqHomeBannerADVSuccessStr(int position, String advUrl) {
        try {
            AdvertLoginOrRegRsBean bean = GsonUtil.GsonToBean(advUrl, AdvertLoginOrRegRsBean.class);
            // Any missing part, a false status or an empty image hides the banner, and advertLink
            // keeps its earlier value.
            if (bean == null || !bean.isStatus() || bean.getData() == null || TextUtils.isEmpty(bean.getData().getImg())) {
                iv_banner.setVisibility(View.GONE);
                return;
            }
            advertLink = bean.getData().getLink();
            advertTitle = bean.getData().getTitle();
            iv_banner.setVisibility(View.VISIBLE);
            ImageLoaderUtil.LoadImageByAnsy(mContext, bean.getData().getImg(), iv_banner);
        } catch (Exception e) {
            LogUtils.d(TAG, "banner: " + e);
        }
    }

    @Override
    public void getAppVipActivity(VipScoreBean data) {
        // A failed header, missing body or empty title hides the entry. vipTitle and vipUrl then
        // keep their earlier values.
        if (data == null || !data.getHeader().isSucceed() || data.getBody() == null
                || TextUtils.isEmpty(data.getBody().getTitle())) {
            tv_vip_activity.setVisibility(View.GONE);
            return;
        }
        vipTitle = data.getBody().getTitle();
        vipUrl = data.getBody().getUrl();
        tv_vip_activity.setText(vipTitle);
        tv_vip_activity.setVisibility(View.VISIBLE);
    }

    @Override
    public void getPayMethodSuccess(List<HLFPayMethodRsBean.BodyBean> data) {
        // A null list is replaced by an empty one, so the spinner and collect see no methods
        // rather than a null.
        payMethods = data == null ? new ArrayList<HLFPayMethodRsBean.BodyBean>() : data;
        List<String> names = new ArrayList<>();
        for (HLFPayMethodRsBean.BodyBean bean : payMethods) {
            names.add(bean.getPayName());
        }
        // Names are added in list order, so spinner position i matches payMethods index i.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_pay_method.setAdapter(spinnerAdapter);
    }

    @Override
    public void getHLFOrderNoSuccess(String orderId, String payMethod, String amount) {
        // Stored for onResume, which queries this order when the tab comes back into view.
        pendingOrderId = orderId;
        // The pay name is taken from the current spinner selection, not from the payMethod
        // argument.
        String payName = selectedPayMethod().getPayName();
        Bundle bundle = new Bundle();
        bundle.putString("settleMent", "4");
        bundle.putString("gatherCode", "");
        bundle.putString("ip", "");
        // Only the pay name is URL-encoded; amount, orderId and payMethod are appended as they
        // are.
        bundle.putString("qrcodeurl", OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL + ApiUtil.FPay_HLF_url)
                + "?payName=" + Uri.encode(payName) + "&amount=" + amount + "&orderId=" + orderId + "&payMethod=" + payMethod);
        goActivity(WechatDebitActivity.class, bundle);
    }

    @Override
    public void toQueryOrderSuccess(HLFQueryOrderRsBean.BodyBean data) {
        String status;
        // Any status other than the success and failure constants is shown as still in progress.
        if (Constans.HLFPay.PayStatus_Success.equals(data.getStatus())) {
            status = "支付成功";
        } else if (Constans.HLFPay.PayStatus_Failed.equals(data.getStatus())) {
            status = "支付失败";
        } else {
            status = "支付处理中";
        }
        // For example, order 123 that succeeded with amount 10.00 shows "订单123：支付成功，金额10.00元".
        tv_result.setText("订单" + data.getOrderId() + "：" + status + "，金额" + data.getAmount() + "元");
    }

    @Override
    public void toQueryWhetherActivateSuccess(HappSendActRsBean.BodyBean data, String toastsTr) {
        // Only needActivate "1" shows the activation dialog and stops the collection. Any other
        // value, or a null body, goes on to placeOrder.
        if (data != null && "1".equals(data.getNeedActivate())) {
            AllUtils.showHappySendDialog(mContext, data.getFrozenMoney(), data.getContent());
        } else {
            placeOrder();
        }
    }

    @Override
    public void getAdvertBannerDataSuccess(AdvertBannerRsBean body) {
        // An empty data string opens nothing. Otherwise data is the page URL, opened with the
        // title saved from the banner reply.
        if (TextUtils.isEmpty(body.getData())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", advertTitle);
        bundle.putString("url", body.getData());
        goActivity(WebViewBVActivity.class, bundle);
    }

    @Override
    public void reqGatherUserableResult(GatherUserableRsBean rsBean) {
        StringBuilder sb = new StringBuilder("收款通道：");
        // Each channel adds a line with its name and rate under the heading. A null or empty body
        // shows 暂无 instead.
        if (rsBean.getBody() == null || rsBean.getBody().isEmpty()) {
            sb.append("暂无");
        } else {
            for (GatherUserableRsBean.BodyBean channel : rsBean.getBody()) {
                sb.append("\n").append(channel.getChannelName()).append("  费率 ").append(channel.getRate());
            }
        }
        tv_channels.setText(sb.toString());
    }

    @Override
    public void reqVipBindCardTipsSuccess(VipBindCardTipsInfo bean) {
        // Any missing part, a failed header or empty tips text hides the tips line.
        if (bean == null || bean.getHeader() == null || !bean.getHeader().isSucceed() || bean.getBody() == null
                || TextUtils.isEmpty(bean.getBody().getTips())) {
            tv_vip_tips.setVisibility(View.GONE);
            return;
        }
        tv_vip_tips.setText(bean.getBody().getTips());
        tv_vip_tips.setVisibility(View.VISIBLE);
    }
}
