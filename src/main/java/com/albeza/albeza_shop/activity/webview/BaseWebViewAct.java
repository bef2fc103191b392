package com.albeza.albeza_shop.activity.webview;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * A screen showing the web page of the "url" extra in getWebView() (a page of the app's server is
 * taken from the host the host setting saved, as for every request). Pages ask for a WeChat share
 * with a link share://?title=..&text=..&url=..[&platform=circle], which isShare consumes.
 */
public abstract class BaseWebViewAct extends BaseActivity {
    private static final String SHARE_SCHEME = "share";

    protected String url;

    protected abstract WebView getWebView();

    /** Asks for the permissions the page's file chooser needs, then opens it. */
    protected abstract void setPermission();

    @Override
    protected void initView() {
        url = OkHttpClientManager.getInstance().changeUrl(bundle.getString("url"));
    }

    @Override
    protected void eventOnClick() {
        WebSettings settings = getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Shares the page's share:// link through WeChat and returns true; any other URL returns false.
     */
    public boolean isShare(String link) {
        if (link == null || !link.startsWith(SHARE_SCHEME + "://")) {
            return false;
        }
        Uri uri = Uri.parse(link);
        SHARE_MEDIA platform = "circle".equals(uri.getQueryParameter("platform"))
                ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
        LogUtils.d("BaseWebViewAct", "share " + link);
        new ShareAction(this)
                .setPlatform(platform)
                .withTitle(uri.getQueryParameter("title"))
                .withText(uri.getQueryParameter("text"))
                .withTargetUrl(uri.getQueryParameter("url"))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable t) {
                        showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        showToast("分享被取消");
                    }
                })
                .share();
        return true;
    }
}
