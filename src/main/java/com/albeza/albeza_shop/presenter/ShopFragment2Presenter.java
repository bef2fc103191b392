/*
 * Presenter for the shop home screen that sends asynchronous POST requests through
 * OkHttpClientManager and hands the results or error text to the view held in mView. Most
 * callbacks follow one path: dismiss the progress dialog, log the raw body, stop on an empty body,
 * parse the JSON with GsonUtil into a response bean, check the header's success flag, then call a
 * view success method or show the header's error message. Parse exceptions become a fixed message.
 * toQueryWhetherActivate and getPayMethod show the progress dialog themselves, while the order,
 * query, banner and VIP-entrance calls only dismiss it, so they expect the caller to have shown
 * it. setMoudleData builds its list synchronously, with no request.
 */
package com.albeza.albeza_shop.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.GatherUserableRsBean;
import com.albeza.albeza_shop.model.HLFOrderNoRsBean;
import com.albeza.albeza_shop.model.HLFPayMethodRsBean;
import com.albeza.albeza_shop.model.HLFQueryOrderRsBean;
import com.albeza.albeza_shop.model.HappSendActRsBean;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.model.VipBindCardTipsInfo;
import com.albeza.albeza_shop.model.VipScoreBean;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面Presenter
 */
public class ShopFragment2Presenter implements ShopFragment2Contract.Presenter {
    /**
     * Tag for the LogUtils.d calls that print each raw response.
     */
    private final static String TAG = "ShopFragment2Presenter";

    /**
     * Set once in the constructor and read by every callback when its response arrives, not when
     * the request is sent.
     */
    private ShopFragment2Contract.View mView;

    public ShopFragment2Presenter(ShopFragment2Contract.View view) {
        this.mView = view;
    }

    /**
     * Posts the caller's map to show_happy_send. strType is never sent; it is handed back
     * unchanged with the body, so the view can tell which request produced the result.
     */
    @Override
    public void toQueryWhetherActivate(final Activity mActivity, Map<String, String> data, final String strType) {
        mView.showBVProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.show_happy_send, data, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "===toQueryWhetherActivate:" + response);
                // An empty or null body is reported instead of being passed to the parser.
                if (response == null || TextUtils.isEmpty(response)) {
                    mView.showBVMsg("获取商户信息数据异常");
                    return;
                }
                try {
                    HappSendActRsBean shopData = GsonUtil.GsonToBean(response, HappSendActRsBean.class);
                    // A null bean gets the same message as an empty body.
                    if (shopData == null) {
                        mView.showBVMsg("获取商户信息数据异常");
                        return;
                    }
                    // If the JSON has no header, getHeader() throws here and the catch block shows
                    // its generic message instead.
                    if (shopData.getHeader().isSucceed()) {
                        HappSendActRsBean.BodyBean body = shopData.getBody();
                        mView.toQueryWhetherActivateSuccess(body, strType);
                    } else {
                        mView.showBVMsg(shopData.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    mView.showBVMsg("获取欢商户信息数据异常");
                }
            }
        });
    }

    /**
     * Builds its own parameters from ApiUtil.getParams() plus merNo, the merchant number stored in
     * SharedPreferences by UserData, so callers pass only the Activity.
     */
    @Override
    public void getPayMethod(final Activity mActivity) {
        mView.showBVProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.FPay_hlfPayMethod_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===getPayMethod:Exception e " + e.toString());
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "===getPayMethod:" + response);
                // Unlike toQueryWhetherActivate, an empty body only closes the dialog and shows
                // nothing.
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    HLFPayMethodRsBean rsBean = GsonUtil.GsonToBean(response, HLFPayMethodRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            // The body is a list of pay methods and is passed to the view as is,
                            // without checking for null or empty.
                            List<HLFPayMethodRsBean.BodyBean> body = rsBean.getBody();
                            mView.getPayMethodSuccess(body);
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    } else
                        mView.showBVMsg("获取支付方式数据异常");
                } catch (Exception e) {
                    mView.showBVMsg("获取支付方式数据异常");
                }
            }
        }, ApiUtil.FPay_hlfPayMethod_url);

    }

    /**
     * Shows no dialog of its own but dismisses one on every outcome. payType and amount are not
     * read from the response; they are echoed to the view together with the orderId taken from the
     * body.
     */
    @Override
    public void getHLFOrderNo(final Activity mActivity, Map<String, String> params, final String payType, final String amount) {
        OkHttpClientManager.postAsyn(ApiUtil.FPay_getHLFOrderNo_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mView.dismissBVProgressDialog();
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "===getetHLFOrderNo:" + response);
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    HLFOrderNoRsBean rsBean = GsonUtil.GsonToBean(response, HLFOrderNoRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            // A null body throws here and ends in the catch block's order-data
                            // message.
                            String orderId = rsBean.getBody().getOrderId();
                            mView.getHLFOrderNoSuccess(orderId, payType, amount);
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    } else
                        mView.showBVMsg("获取订单数据异常");
                } catch (Exception e) {
                    mView.showBVMsg("获取订单数据异常");
                }
            }
        }, ApiUtil.FPay_getHLFOrderNo_url);
    }

    /**
     * Queries an order with the caller's parameters and passes the parsed body to
     * toQueryOrderSuccess.
     */
    @Override
    public void toQueryOrder(final Activity mActivity, Map<String, String> params) {
        OkHttpClientManager.postAsyn(ApiUtil.FPay_queryHLFOrderF_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "===toQueryOrder:Exception e " + e.toString());
                mView.showBVMsg(mActivity.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "===toQueryOrder:" + response);
                if ((response == null || TextUtils.isEmpty(response))) {
                    return;
                }
                try {
                    HLFQueryOrderRsBean rsBean = GsonUtil.GsonToBean(response, HLFQueryOrderRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            HLFQueryOrderRsBean.BodyBean body = rsBean.getBody();
                            // A response whose header reports success but whose body is null still
                            // goes to showBVMsg, using the header's errMsg.
                            if (body != null) {
                                mView.toQueryOrderSuccess(body);
                            } else
                                mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        } else {
                            mView.showBVMsg(rsBean.getHeader().getErrMsg());
                        }
                    } else
                        mView.showBVMsg("查询订单数据异常");
                } catch (Exception e) {
                    mView.showBVMsg("查询订单数据异常");
                }
            }
        }, ApiUtil.FPay_queryHLFOrderF_url);
    }

    @Override
    public void reqMerchantStatus(Context context) {

    }

    /**
     * Posts to any caller-supplied URL and passes the unparsed response string to the view along
     * with flag. flag tells results from different calls apart. The body is not checked, so the
     * view may receive null or an empty string.
     */
    @Override
    public void reqHomeBannerADV(String url, Activity mActivity, Map<String, String> params, final int flag) {
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the dialog closes, but the view gets no callback and no message.
                mView.dismissBVProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "response = " + response);
                mView.reqHomeBannerADVSuccessStr(flag, response);
            }
        });
    }

    /**
     * Advert responses use a top-level status flag and msg instead of a header, and every local
     * error text comes from the msg_advert_loaderror string resource.
     */
    @Override
    public void getAdvertBannerData(String ad_url, final Activity mActivity, Map<String, String> params) {
        OkHttpClientManager.postAsyn(ad_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mView.showBVMsg(mActivity.getString(R.string.network_err));
                mView.dismissBVProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                if (response == null || TextUtils.isEmpty(response)) {
                    mView.showBVMsg(mActivity.getString(R.string.msg_advert_loaderror));
                    return;
                }
                try {
                    AdvertBannerRsBean rsBean = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                    if (rsBean != null) {
                        // A false status shows the server's msg and skips the success callback.
                        if (rsBean.isStatus()) {
                            mView.getAdvertBannerDataSuccess(rsBean);
                        } else {
                            mView.showBVMsg(rsBean.getMsg());
                        }
                    } else {
                        mView.showBVMsg(mActivity.getString(R.string.msg_advert_loaderror));
                    }
                } catch (Exception e) {
                    mView.showBVMsg(mActivity.getString(R.string.msg_advert_loaderror));
                }
            }
        }, ad_url);
    }

    /**
     * Runs silently: no dialog, and network errors are ignored. The merchant number is sent as
     * merchantNo here, not merNo as in getPayMethod.
     */
    @Override
    public void reqVipBindCardTips() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.vip_card_binding_tips_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                // There is no try/catch or null check around the parse, so the bean reaches the
                // view exactly as GsonToBean returns it.
                VipBindCardTipsInfo bean = GsonUtil.GsonToBean(response, VipBindCardTipsInfo.class);
                mView.reqVipBindCardTipsSuccess(bean);
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        }, ApiUtil.vip_card_binding_tips_url);
    }

    /**
     * Only a parsed response with a successful header reaches the view. Null beans, failed
     * headers, parse exceptions and network errors are all dropped with no message.
     */
    @Override
    public void reqGatherUserable(Activity mActivity, Map<String, String> params) {
        OkHttpClientManager.postAsyn(ApiUtil.gatherUserable_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                // Uses the single-argument LogUtils.d overload, so TAG is not attached.
                LogUtils.d("gatherUserable_url response = " + response);
                try {
                    GatherUserableRsBean rs = GsonUtil.GsonToBean(response, GatherUserableRsBean.class);
                    if (rs != null) {
                        if (rs.getHeader().isSucceed()) {
                            mView.reqGatherUserableResult(rs);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * Calls the memberEntrance endpoint and dismisses the dialog on both outcomes.
     */
    @Override
    public void getAppVipActivity(Activity mActivity, Map<String, String> params) {
        OkHttpClientManager.postAsyn(ApiUtil.memberEntrance, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mView.dismissBVProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                try {
                    // Parses with a new Gson instance instead of GsonUtil and skips any header
                    // check, so the whole bean goes to the view whatever the server reported. A
                    // parse failure only prints the stack trace, and the view gets no callback.
                    VipScoreBean vipScoreBean = new Gson().fromJson(response, VipScoreBean.class);
                    mView.getAppVipActivity(vipScoreBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.memberEntrance);
    }

    /**
     * Builds the home module entries locally and delivers them at once, with no network call. The
     * order is fixed: income wallet, then the optional manyijin service, then the receiving
     * service.
     */
    @Override
    public void setMoudleData(Activity activity, Map<String, String> params) {
        List<ShopInfo> infos = new ArrayList<>();
        infos.add(new ShopInfo(activity.getString(R.string.money_sy), "flag_incomewallet_code", R.mipmap.income_wallet, false, false));
        // The middle entry is added only when AllUtils.isNormal() is true and the stored
        // spill-over status is exactly "1". For example, status "0" or null leaves two entries and
        // status "1" gives three. Comparing as "1".equals avoids an exception when the status is
        // null.
        if (AllUtils.isNormal() && "1".equals(UserData.getUserDataInSP().getSpillOverStatus())) {
            infos.add(new ShopInfo(activity.getString(R.string.manyijin_serve), "flag_FullOfGlodService_code", R.mipmap.icon_manyijin_service, false, false));
        }
        infos.add(new ShopInfo(activity.getString(R.string.receive_serve), "flag_collectionservice_code", R.mipmap.receiving_service, false, false));
        // The list is passed to the view synchronously on the calling thread, unlike every other
        // result in this presenter.
        mView.setMoudleDataResult(infos);
    }
}
