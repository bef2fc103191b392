/*
 * Receives WeChat OpenSDK callbacks and turns login or bind results into local broadcasts.
 * initView creates the API, passes it the launching intent and reads a tag from the inherited
 * bundle; initView must run first, because the other methods use the fields it sets. When the tag
 * is "Auth_login" or "Auth_bind", a click sends an authorization request. onResp maps the result
 * code to one of five send helpers and then closes the activity. The tag picks the broadcast
 * action: "…wechat" for login and "…wechatbind" for bind.
 */
package com.albeza.albeza_shop_asbplus.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.receiver.AppRegister;
import com.albeza.albeza_shop_asbplus.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private IWXAPI api;
    String tag;

    /**
     * Holds whether the SDK accepted the last intent. onNewIntent closes the activity when it is
     * false.
     */
    boolean checkIntent = false;
    private LocalBroadcastManager broadcastManager;
    @Override
    public int getLayoutId() {
        return R.layout.activity_wechat;
    }
    @Override
    public void initView() {
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        api = WXAPIFactory.createWXAPI(this, AppRegister.APP_ID, false);
        try {
            // If handleIntent throws, the exception is only printed, and checkIntent keeps its
            // previous value.
            checkIntent = api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the tag is missing or has any other value, clicks send nothing and every send
        // helper returns without broadcasting.
        tag= bundle.getString("tag");
    }

    @Override
    public void eventOnClick() {
        if("Auth_login".equals(tag)){
            sendAuth();
        }
        if("Auth_bind".equals(tag)){
            sendAuth();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkIntent = api.handleIntent(intent, this);

        if(!checkIntent){
            this.finish();
        }
    }

    /**
     * Asks WeChat for user-info authorization. The state is the current millisecond count followed
     * by "123", so a clock value of 42 gives "42123".
     */
    private void sendAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = System.currentTimeMillis() +"123";
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
    }
    @Override
    public void onResp(BaseResp baseResp) {
        // The transaction string tells share results apart from auth results. A toast appears only
        // when it starts with "WXWebpageObject" or "WXImageObject".
        String type = baseResp.transaction;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                sendSuccess(baseResp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(!TextUtils.isEmpty(type) && (type.startsWith("WXWebpageObject")||type.startsWith("WXImageObject"))){
                    showToast("取消分享");
                }
                sendCancel(baseResp);

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(!TextUtils.isEmpty(type) && (type.startsWith("WXWebpageObject")||type.startsWith("WXImageObject"))){
                    showToast(getString(R.string.errcode_deny));
                }
                sendDenied(baseResp);

                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                if(!TextUtils.isEmpty(type) && (type.startsWith("WXWebpageObject")||type.startsWith("WXImageObject"))){
                    showToast(getString(R.string.errcode_unsupported));
                }
                sendUnsupport(baseResp);

                break;
            default:
                if(!TextUtils.isEmpty(type) && (type.startsWith("WXWebpageObject")||type.startsWith("WXImageObject"))){
                    showToast( getString(R.string.errcode_unknown));
                }
                sendDefault(baseResp);
                break;
        }

        // Every branch ends here, so the activity closes after each response.
        this.finish();
    }

    /**
     * The tag check returns before the cast below. Without an auth tag, a share response never
     * reaches the SendAuth.Resp cast.
     */
    private void sendSuccess(BaseResp resp) {
        Intent intent = null;

        if("Auth_login".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechat");
        }else if("Auth_bind".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechatbind");
        }

        if(intent == null){
            return ;
        }
        // The "tag" extra carries a string resource id as an int, not text, so receivers must
        // compare it against R.string ids.
        intent.putExtra("tag", R.string.errcode_success);
        // Only a success carries the authorization code, under "text". The other helpers send the
        // status id alone.
        intent.putExtra("text", ((SendAuth.Resp) resp).code );

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The cancel, denied, unsupported and default helpers choose the action the same way and
     * differ only in the resource id they put in the broadcast.
     */
    private void sendCancel(BaseResp resp) {
        Intent intent = null;
        if("Auth_login".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechat");
        }else if("Auth_bind".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechatbind");
        }
        if(intent == null){
            return ;
        }
        intent.putExtra("tag", R.string.errcode_cancel);
        broadcastManager.sendBroadcast(intent);
    }

    private void sendDenied(BaseResp resp) {
        Intent intent = null;
        if("Auth_login".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechat");
        }else if("Auth_bind".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechatbind");
        }
        if(intent == null){
            return ;
        }
        intent.putExtra("tag", R.string.errcode_deny);
        broadcastManager.sendBroadcast(intent);
    }

    private void sendUnsupport(BaseResp resp) {
        Intent intent = null;
        if("Auth_login".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechat");
        }else if("Auth_bind".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechatbind");
        }
        if(intent == null){
            return ;
        }
        intent.putExtra("tag", R.string.errcode_unsupported);
        broadcastManager.sendBroadcast(intent);
    }

    private void sendDefault(BaseResp resp) {
        Intent intent = null;
        if("Auth_login".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechat");
        }else if("Auth_bind".equals(tag)){
            intent = new Intent("com.albeza.albeza_shop_asbplus.wechatbind");
        }
        if(intent == null){
            return ;
        }
        intent.putExtra("tag", R.string.errcode_unknown);
        broadcastManager.sendBroadcast(intent);
    }
}
