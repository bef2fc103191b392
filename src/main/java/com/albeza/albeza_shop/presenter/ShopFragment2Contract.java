/*
 * Declares the two sides of a presenter/view split for a home screen. Presenter methods take the
 * calling Activity, usually with a map of query parameters, and View methods receive the results.
 * Callbacks pair with requests by name: getPayMethod with getPayMethodSuccess, and
 * reqHomeBannerADV with reqHomeBannerADVSuccess or reqHomeBannerADVSuccessStr, both of which carry
 * its position argument back.
 */
package com.albeza.albeza_shop.presenter;

import android.app.Activity;
import android.content.Context;

import com.albeza.albeza_shop.activity.BaseView;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.GatherUserableRsBean;
import com.albeza.albeza_shop.model.HLFPayMethodRsBean;
import com.albeza.albeza_shop.model.HLFQueryOrderRsBean;
import com.albeza.albeza_shop.model.HappSendActRsBean;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.VipBindCardTipsInfo;
import com.albeza.albeza_shop.model.VipScoreBean;

import java.util.List;
import java.util.Map;

public interface ShopFragment2Contract {

    /**
     * Result callbacks; since this extends BaseView, implementers must also supply that
     * interface's members.
     */
    interface View extends BaseView {

        //设置九宫格数据
        void setMoudleDataResult(List<ShopInfo> moudles);

        //请求广告WebView链接成功 标准商userType  ："hlf_wjxy"--互联金"vip"--会员数据
        void reqHomeBannerADVSuccess(int position, ADVInfo adv);

        //请求广告Html5链接成功
        void reqHomeBannerADVSuccessStr(int position,String advUrl);

        //快到店-代理套餐活动
        void getAppVipActivity(VipScoreBean data);

        /**
         * Receives the payment-method list, paired by name with getPayMethod.
         */
        void getPayMethodSuccess(List<HLFPayMethodRsBean.BodyBean> data);

        /**
         * Its three parameters are all Strings, so a caller that swaps their order still compiles.
         */
        void getHLFOrderNoSuccess(String albezaOrderSn, String rsbodyUrl, String payApp);

        //拉起顺联易码支付(微信/支付宝)
        void toQueryOrderSuccess(HLFQueryOrderRsBean.BodyBean data);

        //拉起顺联易码支付(微信/支付宝)--服务大于0  需要激活
        void toQueryWhetherActivateSuccess(HappSendActRsBean.BodyBean data, String toastsTr);

        /**
         * 顶部广告数据
         */
        void getAdvertBannerDataSuccess(AdvertBannerRsBean body);


        //待激活活动底部弹框数据
        void reqGatherUserableResult(GatherUserableRsBean rsBean);

        //快到店--用户升级会员后需弹出绑定银行卡
        void reqVipBindCardTipsSuccess(VipBindCardTipsInfo bean);

    }

    /**
     * Requests started by the view; most take an Activity plus a map of query parameters.
     */
    interface Presenter {

        //热门功能模块数据
        void setMoudleData(Activity activity, Map<String, String> queryMap);

        //首页--广告数据(ADVInfo)
        void reqHomeBannerADV(String name_en,Activity activity, Map<String, String> queryMap ,final int position);

        //快到店-代理套餐活动
        void getAppVipActivity(Activity activity, Map<String, String> queryMap);

        /**
         * Takes only the Activity, with no query map, unlike its neighbours.
         */
        void getPayMethod(Activity activity);

        //获取易码url
        void getHLFOrderNo(Activity activity, Map<String, String> queryMap, String amount, String memo);

        //拉起顺联易码支付(微信/支付宝)
        void toQueryOrder(Activity activity, Map<String, String> queryMap);

        //拉起顺联易码支付 收款时--服务大于0  需要激活  不大于0就直接下单
        void toQueryWhetherActivate(Activity activity, Map<String, String> queryTplMap, String eventNo);

        /**
         * 顶部广告数据
         */
        void getAdvertBannerData(String storeAgent, Activity activity, Map<String, String> queryMap);

        //首页--获取收款码(待激活活动)底部弹框数据
        void reqGatherUserable(Activity activity, Map<String, String> queryMap);

        /**
         * Takes a Context rather than an Activity, and no View callback here is named for its
         * result.
         */
        void reqMerchantStatus(Context context);

        /**
         * Takes no arguments, unlike every other request here; it pairs by name with
         * reqVipBindCardTipsSuccess.
         */
        void reqVipBindCardTips();
    }

}
