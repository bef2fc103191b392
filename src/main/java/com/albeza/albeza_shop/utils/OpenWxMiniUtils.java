/*
 * Opens a release-build WeChat mini program page by creating an API handle for the app's AppID and
 * sending one launch request that names the program and the path.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class OpenWxMiniUtils {

    //微信开放平台 AppID
    private static final String APPID = "WX_APP_ID_PLACEHOLDER";

    /**
     * A new handle is created on every call; nothing is cached between calls.
     */
    public static void openWxMini(Context mContext, String gh_id, String wxdata) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; //小程序 原始ID
        req.path = wxdata;
        //拉起小程序页面的路径,不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
