/*
 * Hosts a WebView for a page named in the launch bundle. initView finds the title bar, turns on
 * JavaScript and DOM storage, and loads the URL after OkHttpClientManager.changeUrl rewrites it.
 * The page's own title replaces the bar title only when no "title" extra was given. The back arrow
 * and the system back key both go through onBackPressed, which walks the WebView history before
 * leaving the screen. Subclasses reuse titleBar and webView, so their layouts need the same view
 * ids.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;

/**
 * Web page of the "url" extra under the "title" extra (the page title when none is given); a page of
 * the app's server is taken from the host the host setting saved.
 */
public class WebViewBVActivity extends BaseActivity {
    protected TitleBar titleBar;
    protected WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_bv;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        webView = getViewById(R.id.webView);
        // Final so the chrome client below can read it when the page title arrives; a null or
        // empty value leaves the bar to the page title.
        final String title = bundle.getString("title");
        titleBar.setTitleText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleBar.setTitleText(pageTitle);
                }
            }
        });
        String url = OkHttpClientManager.getInstance().changeUrl(bundle.getString("url"));
        // No load is made when the rewritten URL is null or empty, so the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Each back press steps one page back in the WebView history; the activity closes only
        // when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
