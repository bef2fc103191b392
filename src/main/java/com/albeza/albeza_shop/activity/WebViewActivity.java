/*
 * Hosts one web page in a WebView and adds native features around it, setting up the title bar
 * from the "title" extra in the bundle. Link clicks are routed in the WebViewClient: app-scheme
 * links open other apps, some URL markers jump to native screens, phone links raise a dial dialog,
 * and everything else loads in place. A JavaScript bridge lets pages on the starting host start an
 * APK download, which a background thread streams into the shared static cacheFile while a Handler
 * turns its messages into notification updates and the install screen. Page file inputs go through
 * a permission check, a system image picker and onActivityResult, which hands the chosen URIs back
 * to the stored callback. Long-pressing an image, or the save button on one title, writes a bitmap
 * to external storage and asks the media scanner to index it.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseWebViewAct;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.AndroidJS;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

public class WebViewActivity extends BaseWebViewAct {
    /**
     * Set to false at the end of every onPageFinished and back to true when the user goes back. On
     * the we_enterprise page this means the right "save" button shows on the first loaded page and
     * is hidden on later ones.
     */
    private boolean isFirst = true;

    /**
     * Copied from the bundle for the credit-card page; reSetShowZXKF writes it back into the
     * "customerkey" preference when the user leaves.
     */
    boolean isHasOpenKF = false;
    boolean isNeedOpenKF = false;

    WebView mWebView;
    TitleBar titleBar;
    Bitmap bitmap;

    private String picUrl = "";
    /**
     * 通知与更新UI的状态定义，失败发送18
     */
    public static final int NOTIFICATION_PROGRESS_UPDATE = 16;
    /**
     * Values for Message.what, sent from the download thread to the Handler built in downLoadApp;
     * 16 updates progress, 17 opens the installer, 18 deletes the partial file.
     */
    public static final int NOTIFICATION_PROGRESS_SUCCEED = 17;
    public static final int NOTIFICATION_PROGRESS_FAILED = 18;
    String strTitle;
    /**
     * Request code shared by openImageChooserActivity and onActivityResult so the result reaches
     * the pending upload callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;//文件(图片)选择
    /**
     * Every progress update reuses this id, so notify replaces the same notification instead of
     * stacking new ones.
     */
    private static final int NOTIFICATION_ID = 1;// 唯一标识
    /**
     * Static, so all instances of this activity download into and install from the same file; it
     * is chosen once, when the class loads.
     */
    static File cacheFile = null;
    /**
     * At most one of these two callbacks is pending at a time: uploadFile comes from the older
     * openFileChooser path and uploadFiles from onShowFileChooser. Each is set to null once a
     * value is delivered.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    private NotificationManager mNotificationManager;
    private RemoteViews mRemoteViews;
    private Notification mNotification;
    private long mFileSize;
    private int mStatus;
    static boolean down = false;//静态变量，是否下载

    /**
     * Holds the last URL that reached the normal routing in shouldOverrideUrlLoading, after the
     * share check.
     */
    String tempUrl;

    /**
     * Reused by several handlers for the intent they are about to start; it holds only the most
     * recent one.
     */
    Intent mIntent;

    static {
        // External storage is used only when mounted; otherwise the file goes into the image
        // loader's cache directory for the application, so a path exists either way.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheFile = new File(ABFileUtil.SD_CARD_PATH + File.separator + "albeza" + File.separator + "xmsd.apk");
        } else {
            cacheFile = new File(StorageUtils.getCacheDirectory(MyApplication.getInstance()).getPath(), "xmsd.apk");
        }
    }

    // 选择图片所需的存储与相机权限
    private final static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history only steps the WebView back and consumes the key. On the we_enterprise
        // page, after a later page has cleared isFirst, it also brings back the save button and
        // sets isFirst again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))) {
                if (!isFirst) {
                    titleBar.setShowRight(View.VISIBLE);
                    isFirst = true;
                }
            }
            mWebView.goBack();
            return true;
        }
        // Back with no history leaves the page, so the per-title cleanup in reSetShowZXKF runs
        // before the superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reSetShowZXKF();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        // The superclass call comes first because bundle and url, used just below, are read from
        // it.
        super.initView();
        LogUtils.d("url:" + url);

        // H5的标题使用自定义的
        strTitle = bundle.getString("title");

        mWebView = getViewById(R.id.webView);
        titleBar = getViewById(com.albeza.albeza_shop_asbplus.R.id.title_bar);
        titleBar.setTitleText(bundle.getString("title"));
        // 强制显示左边按钮资源
        titleBar.setLeftResource(R.drawable.iconback);

        // The save button reads getDrawingCache, which only returns the rendered page while
        // drawing cache is enabled.
        mWebView.setDrawingCacheEnabled(true);

        // The left button works like the back key: it moves back in history if it can; otherwise
        // it runs the cleanup and closes the activity.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))) {
                        if (!isFirst) {
                            titleBar.setShowRight(View.VISIBLE);
                            isFirst = true;
                        }
                    }
                } else {
                    reSetShowZXKF();
                    finish();
                }
            }
        });

        // The right button is configured by comparing the title extra with known strings.
        // we_enterprise gets a save button, the scan-to-collect title hides it, the credit-card
        // and quick-pay-result titles get a close button with their own cleanup, and any other
        // title gets a plain close.
        if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))) {
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("保存");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The title bar is disabled while the screenshot is compressed and saved
                        // on the UI thread.
                        titleBar.setEnabled(false);
                        showToast("保存中，请稍等");
                        // Captures what is drawn in the WebView, shrinks it with compressImage,
                        // and writes it with savePic. savePic turns IO errors into
                        // RuntimeException, so they end up in the catch below.
                        bitmap = mWebView.getDrawingCache();
                        savePic(compressImage(bitmap));
                        showToast("保存成功");
                        titleBar.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("保存失败");
                    }
                }
            });
        } else if (TextUtils.equals("扫码收款", bundle.getString("title"))) {
            titleBar.setShowRight(View.GONE);
        } else if (TextUtils.equals(getString(R.string.credit_card_mrg), bundle.getString("title"))) {// 信用卡
            // Both flags default to false when missing. When no open is requested, the
            // "customerkey" preference is cleared for as long as this page is shown.
            isHasOpenKF = bundle.getBoolean("isHasOpenKF", false);
            isNeedOpenKF = bundle.getBoolean("isNeedOpenKF", false);
            if (!isNeedOpenKF) {
                LogUtils.d("---------------------关闭在线客服");
                PreferenceUtils.saveParam("customerkey", false);
            }

            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("关闭");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    reSetShowZXKF();
                    finish();
                }
            });
        } else if (TextUtils.equals(mContext.getString(R.string.quick_pay_result), bundle.getString
                ("title"))) {// 快捷支付订单
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("关闭");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other close buttons, this one does not call finish; reSetShowZXKF
                    // starts HomeActivity with CLEAR_TOP for this title.
                    reSetShowZXKF();
                }
            });
        } else {
            // 显示关闭按钮
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("关闭");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

    @Override
    protected void eventOnClick() {
        // Runs after initView, so mWebView and the title bar already exist here.
        super.eventOnClick();
        WebSettings settings = mWebView.getSettings();
        // 让WebView能够执行javaScript
        settings.setJavaScriptEnabled(true);
        // 让WebView支持插件
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 缓存数据
        settings.setDatabaseEnabled(true);
        // Geolocation permission data is kept in a private app directory named "database" (mode 0
        // is MODE_PRIVATE).
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", 0).getPath());
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setDefaultTextEncodingName("UTF-8");
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setBuiltInZoomControls(false);

        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小

        // setMixedContentMode was added in API 21. Compatibility mode lets an HTTPS page load some
        // HTTP content instead of blocking all of it.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Pages with the help-center and finance titles keep the default layout; all other pages
        // are reflowed into a single column.
        if (!"帮助中心".equals(bundle.getString("title")) && !"金融".equals(bundle.getString("title"))) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// Android适应H5网页的排版布局
        }

        // Downloads started by the page go through MyWebViewDownLoadListener, which passes them to
        // an external viewer.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading dialog is closed once progress reaches 80 rather than waiting for
                // 100. The host check uses the activity's starting url field, not the URL of the
                // page being loaded.
                if (newProgress >= 80) {
                    dismissProgressDialog();

                    // 信用卡申请提示
                    if (url.contains("guangguang.net")) {
                        showToast("暂时只支持建行信用卡申请，申请地区仅限深圳");
                    }
                }
            }

            // Older WebViews call this method without an @Override; it stores the single-file
            // callback and starts the same permission flow as onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFile = valueCallback;
                setPermission();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient
                    .FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the chooser is being handled; the stored
                // callback must later receive a value, either in onActivityResult or in
                // cleanUploadMessage.
                uploadFiles = filePathCallback;
                setPermission();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Share links are consumed before anything else, so they never reach the routing
                // below or change tempUrl.
                if (isShare(url)) {
                    return true;
                }
                tempUrl = url;

                if (url.contains("platformapi/startApp") || (url.contains("weixin://") && !url.contains("&client=client"))) {
                    try {
                        mIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        mIntent.addCategory("android.intent.category.BROWSABLE");
                        mIntent.setComponent(null);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("closePayment")) {// 关闭h5页面
                    mIntent = new Intent(mContext, HomeActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                } else if (url.contains("tel:")) {
                    showHelpDialog(url);
                } else {
                    // QR-collection links open WechatDebitActivity with the marker removed, so the
                    // next screen gets the plain QR URL; for example "…?id=7&client=client"
                    // becomes "…?id=7".
                    if (url.contains("&client=client")) {// 扫二维码收款
                        String qrcodeUrl = url.replace("&client=client", "");
                        Bundle bundle = new Bundle();
                        bundle.putString("settleMent", "4");
                        bundle.putString("gatherCode", "");
                        bundle.putString("ip", "");
                        bundle.putString("qrcodeurl", qrcodeUrl);
                        goActivity(WechatDebitActivity.class, bundle);
                    } else {
                        // 拨打电话
                        if (url.startsWith("tel")) {
                            // Turning off the background hint keeps ForegroundCallbacks from
                            // showing its hint while the dialer has the foreground.
                            ForegroundCallbacks.get().setShowBackgroundHint(false);
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                        } else {// 在当前的webview中跳转到新的页面
                            view.loadUrl(url);
                        }
                    }
                }
                // Always returns true, so the WebView never follows a link by itself; ordinary
                // links are loaded explicitly through view.loadUrl.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After the first page of the we_enterprise flow the save button is hidden. A
                // finished URL containing the card-service fragment sends the user to
                // HomeActivity, and a finished tel: URL raises the help dialog.
                if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))
                        && !isFirst) {
                    titleBar.setShowRight(View.GONE);
                } else if (url.contains("/#/shuakafuwu/")) {// 刷卡服务链接
                    mIntent = new Intent(mContext, HomeActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                } else if (url.contains("tel:")) {
                    showHelpDialog(url);
                }

                // 加载结束后设置标题
                if (!TextUtils.isEmpty(strTitle) && !strTitle.equals(mContext.getString(R.string.quick_pay_result))) {
                    titleBar.setTitleText(strTitle);
                } else {
                    titleBar.setTitleText(view.getTitle());
                }
                isFirst = false;
            }
        });

        //添加js交互接口
        mWebView.addJavascriptInterface(new AndroidJS() {
            @Override
            @JavascriptInterface
            public void downloadAndroidApk(final String url) {
                // 页面脚本在JavaBridge线程调用，弹框需回到主线程；只接受本页面打开的站点的调用
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The host check runs on the UI thread because WebView.getUrl must be
                        // called there. A call from a page whose host differs from the starting
                        // url's host returns without showing anything.
                        String pageUrl = mWebView.getUrl();
                        if (pageUrl == null || !TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(WebViewActivity.this.url).getHost())) {
                            return;
                        }
                        final CustomDialog dialog = new CustomDialog(mContext);
                        dialog.setTitles("温馨提示");
                        dialog.setMessage("是否下载小蜜速贷");
                        dialog.setNegativeButton("再想想", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton("马上下载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The download starts only after the user confirms; downLoadApp
                                // builds the notification and starts its own thread, so it does
                                // not block the UI thread.
                                downLoadApp(url);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                LogUtils.d("downLoad : onResponse = " + url);
            }
        }, "AndroidJS");
        try {
            // Only http and https URLs are loaded, and only they show the loading dialog that
            // onProgressChanged later closes.
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                showProgressDialog();
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits are handled. Returning true consumes the long press, and
                // returning false lets the WebView handle other long presses its default way.
                final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                // 如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    CommomDialog.with(mContext).setTitle("温馨提醒")
                            .setMessage("保存图片到本地？")
                            .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                                @Override
                                public void onPositiveClick(View v) {
                                    picUrl = hitTestResult.getExtra();
                                    // 下载图片
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            url2bitmap(picUrl);
                                        }
                                    }).start();
                                }

                                @Override
                                public void onNegativeClick(View v) {

                                }
                            })
                            .show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Cleanup when leaving this activity, based on the title. For the credit-card page, the
     * "customerkey" preference is set back to isHasOpenKF. For the quick-pay result, HomeActivity
     * is brought forward with CLEAR_TOP.
     */
    private void reSetShowZXKF() {
        if (TextUtils.equals(getString(R.string.credit_card_mrg), bundle.getString("title"))) {
            if (isHasOpenKF) {// 走信用卡时 如果原本有开通在线客服 离开时自动开启
                PreferenceUtils.saveParam("customerkey", true);
            } else {
                PreferenceUtils.saveParam("customerkey", false);
            }
        } else if (TextUtils.equals(mContext.getString(R.string.quick_pay_result), bundle.getString("title"))) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // State is cleared and child views removed before destroy; after destroy the WebView must
        // not be used, so destroy comes last.
        mWebView.freeMemory();
        mWebView.clearSslPreferences();
        mWebView.clearView();
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearMatches();
        mWebView.removeAllViews();
        mWebView.destroy();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Instead of downloading in the app, the file URL is sent to whichever activity handles
     * ACTION_VIEW for it, usually a browser.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long
                contentLength) {
            // 直接跳浏览器下载
            Uri uri = Uri.parse(url);
            mIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mIntent);
        }
    }

    public void downLoadApp(final String downloadUrl) {
        // The Handler below has no Looper argument, so it binds to the looper of the calling
        // thread; callers in this file run on the UI thread, which lets it change notifications
        // and start the installer.
        mNotificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle("小蜜速贷APP")
                    .setSmallIcon(R.mipmap.icon_xmsd);

            mNotification = builder.build();
        }

        // One RemoteViews object is reused for every progress message; each update sets text and
        // bar, then reposts the notification under NOTIFICATION_ID.
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.down_notification);
        mRemoteViews.setImageViewResource(R.id.id_download_icon, R.mipmap.icon_xmsd);
        mRemoteViews.setTextViewText(R.id.id_download_title, "小蜜速贷APP");
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case NOTIFICATION_PROGRESS_UPDATE:
                        int progress = (Integer) msg.obj;
                        mRemoteViews.setTextViewText(R.id.id_download_textview, "下载中 : " + progress + " %");
                        // The bar maximum is 100, matching the percent computed by the download
                        // thread.
                        mRemoteViews.setProgressBar(R.id.id_download_progressbar, 100, progress, false);
                        mNotification.contentView = mRemoteViews;
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        break;
                    case NOTIFICATION_PROGRESS_SUCCEED:
                        mIntent = new Intent(Intent.ACTION_VIEW);
                        // Points ACTION_VIEW at the downloaded file with the APK MIME type, which
                        // opens the system installer for it.
                        mIntent.setDataAndType(Uri.fromFile(cacheFile), "application/vnd.android" + ".package" +
                                "-archive");
                        // 打开安装界面
                        mContext.startActivity(mIntent);
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        break;
                    case NOTIFICATION_PROGRESS_FAILED:
                        // A failed download deletes the partial file so a later install never sees
                        // a truncated APK.
                        ABFileUtil.deleteFile(cacheFile);
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        break;
                }
            }
        };

        new Thread() {
            public void run() {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    URL url = new URL(downloadUrl);
                    URLConnection connection = url.openConnection();
                    // getContentLength returns -1 when the server sends no length; then no
                    // progress messages are sent and only success or failure is reported.
                    mFileSize = connection.getContentLength();
                    inputStream = connection.getInputStream();
                    if (inputStream != null) {
                        // Any earlier copy is deleted first, so the file holds only bytes from
                        // this download.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        cacheFile.createNewFile();
                        outputStream = new FileOutputStream(cacheFile);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        long readTotal = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                            readTotal += len;
                            if (mFileSize > 0) {
                                // Percent from bytes read so far; for example 512000 of 1024000
                                // bytes gives 51200000 / 1024000 = 50. readTotal is a long, so
                                // multiplying by 100 does not overflow on large files.
                                int progress = (int) (readTotal * 100 / mFileSize);
                                android.os.Message message = handler.obtainMessage();
                                message.what = NOTIFICATION_PROGRESS_UPDATE;
                                message.obj = progress;
                                LogUtils.d("progress : onResponse = " + progress + "%");
                                // One message is sent per 1024-byte chunk, so the notification can
                                // be reposted many times with the same percent.
                                handler.sendMessage(message);
                            }

                        }
                    }
                    outputStream.flush();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    // 下载完成
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_SUCCEED);

                } catch (IOException e) {
                    // Any IOException while connecting, reading or writing reports failure, and
                    // the Handler then deletes cacheFile.
                    LogUtils.d("IOException : onResponse = " + e.toString());
                    // 下载失败
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_FAILED);

                    e.printStackTrace();
                } finally {
                    // The finally block closes both streams again; closeQuietly skips null and
                    // swallows close errors, so streams that were never opened or are already
                    // closed are harmless.
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }
            }
        }.start();
    }

    /**
     * 截取ScrollView截屏
     */
    public Bitmap getBitmapByView(ScrollView scrollView) {
        // Adds up the heights of all children of the ScrollView, so the bitmap covers the full
        // scrollable content and not only the visible part. Each child is given a white background
        // before drawing, and RGB_565 has no alpha channel.
        int h = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 压缩图片
     */
    public Bitmap compressImage(Bitmap image) {
        // The first pass at quality 100 only measures the size; JPEG output drops any alpha
        // channel.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 循环判断如果压缩后图片是否大于400kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 400) {
            baos.reset();// 重置baos即清空baos
            // 这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;// 每次都减少10
        }
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The last JPEG bytes are decoded into a new Bitmap, so the caller gets an image with the
        // compression losses at the same pixel size.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 从指定的URL路径来获得图片并保存到指定路径
     */
    public void url2bitmap(String url) {
        // Runs on a worker thread started from the long-press dialog. Any failure, including a
        // RuntimeException from savePic, shows the failure toast on the UI thread.
        try {
            // 构造URL
            URL localURL = new URL(url);
            // 打开连接
            URLConnection conn = localURL.openConnection();
            // The cast assumes an http or https URL; other schemes make it throw, and the catch
            // below handles that.
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            // 文件长度
            int fileLength = httpConn.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // 输入流+缓冲，长度未知时使用默认缓冲大小
            BufferedInputStream bis = fileLength > 0
                    ? new BufferedInputStream(is, fileLength) : new BufferedInputStream(is);
            // 根据输入流生成bitmap
            Bitmap bitmapPic = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();

            // decodeStream returns null for data it cannot decode; then nothing is saved and no
            // toast is shown.
            if (bitmapPic != null) {
                savePic(bitmapPic);
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    // 保存图片到相册
    public String savePic(Bitmap bitmap) {
        // The name uses the time to the second, for example year-month-day_hour-minute-second.png,
        // so two saves in the same second share a name and the later write replaces the earlier
        // file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String photoName = simpleDateFormat.format(new Date()) + ".png";
        // mkdir makes only the last directory level, and it is created only when no such directory
        // exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "albeza_shop");
        if (!dir.isDirectory()) {
            try {
                dir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final String filePath = dir + "/" + photoName;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // Saved as PNG; the quality value 90 has no effect because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // 刷新图库
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // IO errors are rethrown unchecked, so the save button's catch and url2bitmap's catch
            // both see them and show "save failed".
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            closeQuietly(out);
        }

        return filePath;
    }

    /**
     * Used in finally blocks, where a second close or a null stream must not throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks every installed package and returns true on the first exact match of a fixed package
     * name; a null list gives false.
     */
    public boolean isAlipayAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String packName = packageInfo.get(i).packageName;
                if (packName.equals("com.eg.android.AlipayGphone")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openImageChooserActivity() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for images the app can open as a stream;
        // the chooser's result arrives in onActivityResult.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system callback to PermissionGen, which calls goNextStep or openAlbumFail
        // based on request code 100 and the grant result.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void setPermission() {
        try {
            // When storage and camera permissions are already granted, the picker opens right
            // away. Otherwise an explanation dialog comes first: accepting it requests the
            // permissions, and declining it resolves the pending upload with null.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CommomDialog.with(mContext).setTitle("温馨提醒")
                        .setMessage(getString(R.string.permissionmessage))
                        .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                            @Override
                            public void onPositiveClick(View v) {
                                PermissionGen.needPermission(WebViewActivity.this, 100, PERMISSIONS);
                            }

                            @Override
                            public void onNegativeClick(View v) {
                                cleanUploadMessage();
                            }
                        })
                        .show();
            } else {
                goNextStep();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends null to whichever upload callback is pending, which tells the page that no file was
     * picked; it then drops the callback so it is never answered twice.
     */
    private void cleanUploadMessage() {
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        } else if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void goNextStep() {
        openImageChooserActivity();
    }

    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        // On denial the dialog offers this app's system settings page. Both buttons resolve the
        // pending upload first, since the picker will not open.
        CommomDialog.with(mContext)
                .setTitle("温馨提醒")
                .setPositiveButton(getString(R.string.permission_setting))
                .setMessage(getString(R.string.permissionfailmsg))
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        cleanUploadMessage();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The settings page opened is fixed to this package name, not read from
                        // getPackageName().
                        intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_asbplus", null));
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick(View v) {
                        cleanUploadMessage();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A result with no pending callback is ignored.
            if (null == uploadFile && null == uploadFiles) return;
            // A cancelled pick or a null intent gives a null URI, which the single-file callback
            // gets as "no file".
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadFiles != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadFile != null) {
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }
        }
    }

    /**
     * For the multi-file callback: the URIs come from ClipData when present, but a non-null data
     * string replaces them with that one URI. A cancel or a null intent delivers null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFiles == null)
            return;
        Uri[] results = null;
        if (resultCode == WebViewActivity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered exactly once and then cleared, so a second result for the same
        // request is ignored by the null check at the top.
        uploadFiles.onReceiveValue(results);
        uploadFiles = null;
    }

    /**
     * 客服电话对话框
     */
    private void showHelpDialog(final String phone) {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitles("联系我们");
        // substring(4) removes the four-character "tel:" prefix for display; for example
        // "tel:12345" shows as "12345". A shorter string throws StringIndexOutOfBoundsException.
        dialog.setMessage("客服电话:" + phone.substring(4) + "\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？");
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
                mContext.startActivity(mIntent);
            }
        });

        // The negative button only closes the dialog; it starts nothing.
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        // Layout for the superclass to inflate; it must contain R.id.webView, which initView looks
        // up.
        return R.layout.activity_webview;
    }
}
