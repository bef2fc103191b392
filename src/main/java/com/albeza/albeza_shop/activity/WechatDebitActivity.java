/*
 * Shows a merchant's collection QR code, lets the user share or save it, and can push it to a
 * connected payment terminal. The bundle's settleMent value picks the mode: "4" shows a ready-made
 * code URL from the bundle, and every other value builds a URL from ip, gatherCode, receiveType,
 * the optional amount and orderNo. Those fields are shared state; getQrcodeMsg reads them and
 * setQrcode redraws the image, so any change to them must be followed by setQrcode. initView must
 * fill them before the first draw, and gatherPic reuses the bitmap that setQrcode produced. A
 * local broadcast carrying a payment result closes the screen when an orderNo was given.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.ShareDevInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ShareUtils;
import com.albeza.albeza_shop.utils.SpannableStringUtils;
import com.albeza.albeza_shop.view.WechatMoneyDialog;
import com.albeza.albeza_shop.view.WechatPopupWindow;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also listens for taps on the share icons, the QR image and the show-on-device button.
 */
public class WechatDebitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until the show-on-device button is tapped; onDestroy removes the listener from it
     * only if it was set.
     */
    private PayManger payManger = null;
    private String gatherCode;
    private String ip;

    /**
     * 二维码图片宽高
     */
    int qrCodeWidth;
    /*头部*/
    LinearLayout fenxiang_ll;//分享用户信息
    TitleBar titlebar;
    TextView tv_name;
    TextView tvMoney;
    WechatMoneyDialog wechatMoneyDialog;
    /*中部*/
    TextView tv_amount;
    TextView wechat_tvone;
    ImageView ivewQRcode, ivewHY, ivewPY;

    /**
     * Static, so it is shared by every instance; initView reads it from JPush before the first QR
     * draw, and the non-"4" QR URL embeds it.
     */
    private static String registerID;

    /**
     * 接收h5收银台传过来的流水号，判断是否收款
     */
    String orderNo;
    /**
     * 接收h5收银台传过来的收款金额，判断是否收款
     */
    String amount;
    /**
     * Derived from settleMent in initView: "1", "3" and "4" give "0", "2" gives "1", and any other
     * value leaves it unset. getQrcodeMsg sends it under the settleMent parameter name.
     */
    private String receiveType;
    private String settleMent;
    private PayMangerUtil payMangerUtil;
    private Button devShowQRCodeBtn;
    /**
     * Last QR image drawn by setQrcode; the friend share and gatherPic both draw from it, so they
     * show whatever was rendered most recently.
     */
    Bitmap bitmap;
    /**
     * Used only in settleMent mode "4", where it holds the bundle URL with the payName part cut
     * off.
     */
    private String qrCodeUrl = "";

    /**
     * Registered with the pay manager in initView and with the device in onClick; every
     * notification is logged, and only code 10 shows a toast.
     */
    private UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what=" + what + "obj=" + obj);
            if (what != 17 && what == 10) {
                showToast("设备显示二维码失败");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_debit2;
    }

    @Override
    protected void initView() {
        // Discovery starts as soon as the screen opens, so a device may already be connected when
        // the button is tapped; onDestroy unregisters the listener.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payMangerUtil.registerListener(listener);
        payMangerUtil.startDiscovery();

        //初始化广播
        localReceiver = new LocalReceiver();
        // The receiver is registered here and unregistered in onDestroy; it reacts only to the
        // single action added below.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albeza.albeza_shop.WxPayResultActivity");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        titlebar = (TitleBar) getViewById(R.id.titleBar);
        tv_name = (TextView) getViewById(R.id.tv_name);
        tv_name.setText(UserData.getUserDataInSP().getMerchantName());
        tvMoney = (TextView) getViewById(R.id.wechat_tv_money);
        tv_amount = (TextView) getViewById(R.id.tv_amount);
        wechat_tvone = (TextView) getViewById(R.id.wechat_tvone);
        ivewQRcode = (ImageView) getViewById(R.id.wechat_ivew_qrcode);
        ivewHY = (ImageView) getViewById(R.id.wechat_ivew_hy);
        ivewPY = (ImageView) getViewById(R.id.wechat_ivew_py);
        fenxiang_ll = (LinearLayout) getViewById(R.id.fenxiang_ll);
        registerID = JPushInterface.getRegistrationID(mContext);
        /*顶部的更多菜单*/
        titlebar.setRightResource(R.drawable.more_point);
        titlebar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });
        devShowQRCodeBtn = (Button) getViewById(R.id.qrcode_to_device_bt);
        if (bundle != null && bundle.containsKey("orderNo")) {
            orderNo = bundle.getString("orderNo");
            amount = bundle.getString("amount");
            // 收款金额
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));
            titlebar.setShowRight(View.INVISIBLE);
        } else {
            titlebar.setShowRight(View.VISIBLE);
        }
        settleMent = bundle.getString("settleMent");
        if ("1".equals(settleMent)) {
            receiveType = "0";
            fenxiang_ll.setVisibility(View.VISIBLE);//有分享功能
            devShowQRCodeBtn.setVisibility(View.GONE);
        } else if ("2".equals(settleMent)) {
            receiveType = "1";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);
        } else if ("3".equals(settleMent)) {
            receiveType = "0";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);
        } else if ("4".equals(settleMent)) {
            fenxiang_ll.setVisibility(View.GONE);
            devShowQRCodeBtn.setVisibility(View.GONE);
            receiveType = "0";

            String originalUrl = bundle.getString("qrcodeurl");
            qrCodeUrl = originalUrl;

            Log.d("原始的qrCodeUrl", originalUrl);
            if (!TextUtils.isEmpty(qrCodeUrl) && qrCodeUrl.contains("&payName=")) {
                qrCodeUrl = qrCodeUrl.substring(0, qrCodeUrl.indexOf("payName") - 1);
                Log.d("截取的qrCodeUrl", qrCodeUrl);
            }

            // 参数从未截取的原始链接中解析
            String qrCodeParam = "";
            if (!TextUtils.isEmpty(originalUrl) && !originalUrl.contains("weixin://wxpay")) {
                qrCodeParam = originalUrl.replace("&payName=", "?payName=");
            } else {
                qrCodeParam = originalUrl;
            }

            Uri uri = Uri.parse(qrCodeParam);
            //拿到参数
            String payName = TextUtils.isEmpty(uri.getQueryParameter("payName")) ? "---" : uri.getQueryParameter("payName");
            String amt = TextUtils.isEmpty(uri.getQueryParameter("amount")) ? "0" : uri.getQueryParameter("amount");
            SpannableStringBuilder spannableStringBuilder = SpannableStringUtils.getBuilder(mContext, "￥ ").append(MathUtil.twoNumber(amt))
                    .setTextSize(29).setForegroundColor(getResources().getColor(R.color.gray_text_color)).create();
            tv_amount.setText(spannableStringBuilder);
            wechat_tvone.setText(payName);
        }
        gatherCode = bundle.getString("gatherCode");
        ip = bundle.getString("ip");
        // Square side of 70% of the screen width; gatherPic sizes the saved picture from the same
        // value.
        qrCodeWidth = (int) (ABAppUtil.getDeviceWidth(mContext) * 0.7);
        ViewGroup.LayoutParams layoutParams = ivewQRcode.getLayoutParams();
        layoutParams.width = qrCodeWidth;
        layoutParams.height = qrCodeWidth;
        ivewQRcode.setLayoutParams(layoutParams);
        // Comes after every field above is set, because both the QR and the share URL are built
        // from them.
        setQrcode();
        initShare();
    }

    @Override
    protected void eventOnClick() {
        // The rows inside the share layout are wired even when that layout is hidden in mode "4".
        ivewHY.setOnClickListener(this);
        ivewPY.setOnClickListener(this);
        ivewQRcode.setOnClickListener(this);
        devShowQRCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_ivew_hy:
                toShareToFriend();//微信好友
                break;
            case R.id.wechat_ivew_py:
                toShareToZone();//朋友圈
                break;
            case R.id.wechat_ivew_qrcode:
                // Tapping the code saves the composed picture with the name, amount and pay label,
                // not just the bare QR.
                ShareUtils.saveImageToGallery(mContext, gatherPic());
                break;
            case R.id.qrcode_to_device_bt:
                // 显示二维码到设备
                payManger = payMangerUtil.getPayManger();
                // Without a connected device the user is sent to the connection screen; with one,
                // the code is registered with the server before it is pushed.
                if (payManger != null && payManger.isDeviceConnected()) {
                    payManger.addUINotifyListener(listener);
                    // 调接口获取固码后显示二维码
                    getGatherCodeApi();
                } else {
                    // 链接设备显示二维码
                    linkDeviceShowQRCode();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 链接设备显示二维码
     */
    private void linkDeviceShowQRCode() {
        // pay_source "3" matches the source value that getGatherCodeApi sends for the device code.
        Bundle b = new Bundle();
        b.putString("intent_flag", "connect_device_qrcode");
        b.putString("pay_source", "3");
        goActivity(ConnectDeviceActivity.class, b);
    }

    private void showPopup() {
        // The list position decides the action in the click handler below, so items must be added
        // in the order those branches expect: save first, set amount second.
        List<PopupItemInfo> titles = new ArrayList<>();
        PopupItemInfo title = new PopupItemInfo();
        title.setID(R.drawable.wechat_local_save);
        title.setName("保存到本地");
        titles.add(title);
        // In mode "4" the code URL comes from the caller, so a locally set amount could not change
        // it and the item is left out.
        if (!"4".equals(settleMent)) {
            title = new PopupItemInfo();
            title.setID(R.drawable.wechat_setmoney);
            title.setName("设置收款金额");
            titles.add(title);
        }

        final WechatPopupWindow pop = new WechatPopupWindow(mContext, titles);
        pop.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                // Positions follow the order of the titles list built above.
                if (position == 0) {
                    ShareUtils.saveImageToGallery(mContext, gatherPic());
                } else if (position == 1) {
                    // 设置收款金额
                    if ("4".equals(settleMent)) {
                        linkDeviceShowQRCode();
                    } else {
                        wechatMoneyDialog = new WechatMoneyDialog(mContext, "");
                        wechatMoneyDialog.show();
                        wechatMoneyDialog.setClicklistener(new WechatMoneyDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                // 获取输入的金额
                                amount = wechatMoneyDialog.getDealPrice();
                                // Only a positive number closes the dialog; "12.5" updates the
                                // label and the code, while "0" or an empty field shows a toast
                                // and leaves the dialog open.
                                if (!TextUtils.isEmpty(wechatMoneyDialog.getDealPrice())
                                        && Double.parseDouble(wechatMoneyDialog.getDealPrice()) > 0) {
                                    wechatMoneyDialog.dismiss();
                                    amount = wechatMoneyDialog.getDealPrice();
                                    tvMoney.setVisibility(View.VISIBLE);
                                    tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));
                                    // 更新二维码
                                    ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
                                    setQrcode();
                                } else {
                                    showToast("请输入正确金额");
                                }
                            }

                            @Override
                            public void doCancel() {
                                // Cancel only clears the input; the previous amount and code stay
                                // in place.
                                wechatMoneyDialog.clearDeaPrice();
                            }
                        });
                    }

                } else if (position == 2) {
                    // 把旧的二维码绑定到新机子上面去
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage("绑定收款码用于将您的帐号与新实体二维码绑定。绑定成功后，原二维码将无法使用，请改用新二维码。");
                    dialog.setPositiveButton("好，去扫码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mContext, CaptureActivity.class);
                            // Request code 1000 is handled in onActivityResult, which sends the
                            // scanned text to updateGatherCodeApi.
                            startActivityForResult(i, 1000);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Offsets passed to the popup library before it is shown anchored to the title bar.
        pop.setOff(ABAppUtil.getDeviceHeight(mContext), 0);
        pop.show(titlebar, 200);
    }

    /**
     * 设置图片
     */
    private void setQrcode() {
        Bitmap logoBitmap = null;
        // The logo follows the pay-name label: WeChat, Alipay and UnionPay names get their icons,
        // and any other text falls back to the app icon.
        String tvone = wechat_tvone.getText().toString().trim();
        if (TextUtils.equals(tvone, "微信支付")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.wechaticon);
        } else if (TextUtils.equals(tvone, "支付宝支付")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.alipayicon);
        } else if (TextUtils.equals(tvone, "银联二维码支付")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.unionpayicon);
        } else {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);
        }
        //生成带logo的二维码
        try {
            // If drawing fails, the exception is only printed and the previous bitmap, or null the
            // first time, is put in the view.
            bitmap = createLogoQrImg(getQrcodeMsg(), qrCodeWidth, logoBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivewQRcode.setImageBitmap(bitmap);
    }

    private void initShare() {
        // The friend and moments titles are the same text built from the stored user name; the
        // image URL is left empty.
        ShareDevInfo.getInstance().setTitleZone("向" + UserData.getUserDataInSP().getUserName() + "付款");
        ShareDevInfo.getInstance().setTitleFriend("向" + UserData.getUserDataInSP().getUserName() + "付款");
        ShareDevInfo.getInstance().setDes("点击向我付款");
        ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
        ShareDevInfo.getInstance().setImgurl("");
    }

    private String getQrcodeMsg() {
        String content = "";
        if ("4".equals(settleMent)) {
            content = qrCodeUrl;
        } else {
            content = "http://" + ip + ApiUtil.wechat_qrcode_content_url + "&android_registerID=" + registerID + "&settleMent=" + receiveType
                    + "&gatherCode=" + gatherCode + "&merchantName=" + Uri.encode(UserData.getUserDataInSP().getUserName())
                    + "&appNo=" + ConfigPorperties.getInstance().getAppNo();
            // amount and orderNo are added only when set, so a plain code without either stays
            // open-amount.
            if (!TextUtils.isEmpty(amount)) {
                content += "&amount=" + amount;
            }
            if (!TextUtils.isEmpty(orderNo)) {
                content += "&orderNo=" + orderNo;
            }
        }
        return content;
    }

    private void toShareToFriend() {
        // Shares the rendered QR image together with the link and texts held in ShareDevInfo.
        UMImage image = new UMImage(mContext, bitmap);
        new ShareAction(WechatDebitActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(ShareDevInfo.getInstance().getDes())//分享内容
                .withTitle(ShareDevInfo.getInstance().getTitleFriend())//分享标题
                .withTargetUrl(ShareDevInfo.getInstance().getShareurl())//分享url
                .withMedia(image)
                .setCallback(umShareListener).share();
    }

    private void toShareToZone() {
        /*分享用的应用图标*/
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        UMImage image = new UMImage(mContext, bm);
        new ShareAction(WechatDebitActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(ShareDevInfo.getInstance().getDes())//分享内容
                .withTitle(ShareDevInfo.getInstance().getTitleZone())//分享标题
                .withTargetUrl(ShareDevInfo.getInstance().getShareurl())//分享url
                .withMedia(image)
                .setCallback(umShareListener).share();
    }

    private void toSharePicToFriend() {
        // These two methods share only the composed picture, with no title, text or link.
        UMImage image = new UMImage(mContext, gatherPic());
        new ShareAction(WechatDebitActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .setCallback(umShareListener).share();
    }

    private void toSharePicToZone() {
        UMImage image = new UMImage(mContext, gatherPic());
        new ShareAction(WechatDebitActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(umShareListener).share();
    }

    /**
     * Only shows a toast for each outcome; nothing on the screen changes.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享被取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result returns before the Umeng forwarding below, so such results never reach the
        // share SDK.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            // 扫码结果
            if (requestCode == 1000) {
                LogUtils.d("codedContent = " + data.getStringExtra("codedContent"));
                // 扫码更新固码
                updateGatherCodeApi(data.getStringExtra("codedContent"));
                return;
            }
            if (requestCode == 1001) {
                // 扫码返回
                showToast("扫码返回");
            }
        }
        // Every other result, including 1001, is passed on so the Umeng share callbacks can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        LogUtils.d("umeng 回调用");
    }

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    /**
     * Reacts only when an orderNo came from the cashier page; it forwards amountK and codeK to the
     * result screen and closes this one, so a plain code screen stays open.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.albeza.albeza_shop.WxPayResultActivity".equals(intent.getAction())) {
                // 只有h5报文过来的，才跳转
                if (!TextUtils.isEmpty(orderNo)) {
                    // 支付的结果返回
                    Bundle bundle = new Bundle();
                    bundle.putString("amountK", intent.getStringExtra("amountK"));
                    bundle.putString("codeK", intent.getStringExtra("codeK"));
                    goActivity(WxPayResultActivity.class, bundle);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters everything that initView and the device button registered, so a closed
        // screen no longer receives broadcasts or device notifications.
        localBroadcastManager.unregisterReceiver(localReceiver);
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
        if (payMangerUtil != null) {
            payMangerUtil.unregisterListener(listener);
        }
    }

    /**
     * 生成带logo的二维码图片
     *
     * @param content   二维码图片内容
     * @param QRCODE_SIZE 二维码图片大小
     * @param portrait  logo图片
     * @return
     * @throws Exception
     */
    public Bitmap createLogoQrImg(String content, int QRCODE_SIZE, Bitmap portrait) throws Exception {
        //合成
        Bitmap qrcode = ShareUtils.createNormalQrImg(content, QRCODE_SIZE);
        // The logo is drawn at its own pixel size, not scaled; with a 700 px code and a 100 px
        // logo, left and top are both 300, so it covers 300 to 400 on each axis. portrait must be
        // non-null.
        int portrait_W = portrait.getWidth();
        int portrait_H = portrait.getHeight();
        int left = (qrcode.getWidth() - portrait_W) / 2;
        int top = (qrcode.getHeight() - portrait_H) / 2;
        Rect rect2 = new Rect(left, top, left + portrait_W, top + portrait_H);
        // 开始绘制logo图片
        Canvas canvas = new Canvas(qrcode);
        canvas.drawBitmap(portrait, new Rect(0, 0, portrait_W, portrait_H), rect2, null);
        return qrcode;
    }


    /**
     * 使用需求返回缩放后的图片
     *
     * @param bm
     * @return
     */
    public Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = newWidth * 1.0F / width;
        float scaleHeight = newHeight * 1.0F / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 生成收款图片
     *
     * @return
     */
    private Bitmap gatherPic() {
        // The canvas is 7 dp wider than the code and a third taller; with qrCodeWidth 756 and 7 dp
        // = 21 px, it is 777×1008, and the top 252 px hold the text.
        int pwidth = qrCodeWidth + ABPixelUtil.dp2px(7, mContext);
        int createH = qrCodeWidth + qrCodeWidth / 3;
        Bitmap bitmap = Bitmap.createBitmap(pwidth, createH, Bitmap.Config.ARGB_8888);//根据二维码的高度和宽度定义创建的大小
        try {
            ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
            // 二维码需要放的图片数据：
            Bitmap portrait = this.bitmap;
            int canvasW = bitmap.getWidth();
            int canvasH = bitmap.getHeight();

            int portrait_W = portrait.getWidth();
            int portrait_H = portrait.getHeight();
            int left = (canvasW - portrait_W) / 2;
            // The code sits at the bottom, 7 dp above the edge and centred; with the numbers
            // above, left = (777-756)/2 = 10 and top = 1008-756-21 = 231.
            int top = canvasH - portrait_H - ABPixelUtil.dp2px(7, mContext);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            paint.setDither(true); // 获取跟清晰的图像采样
            paint.setFilterBitmap(true);// 过滤一些
            Rect rect2 = new Rect(left, top, left + portrait_W, top + portrait_H);
            // 开始绘制二维码到这个背景图
            Canvas canvas = new Canvas(bitmap);
            // The white fill comes before the code so the picture has an opaque background when
            // saved or shared.
            canvas.drawColor(getResources().getColor(R.color.white));
            canvas.drawBitmap(portrait, new Rect(0, 0, portrait_W, portrait_H), rect2, paint);
            //此时绘制完二维码了，那么开始绘制文字 竖向放置
            String tvone = UserData.getUserDataInSP().getUserName();
            int hei = 0;

            // hei of 0 puts the three text lines at fixed distances from the top, inside the area
            // above the code.
            drawStatusText(canvas, paint, tvone, canvasW, hei);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * tvone不能为空
     *
     * @param canvas
     * @param display
     * @param tvone
     * @param canvasW
     * @param hei
     */
    private void drawStatusText(Canvas canvas, Paint display, String tvone, int canvasW, int hei) {
        // The texts come from the on-screen labels, so the saved picture shows whatever amount and
        // pay name are currently displayed.
        String tvtwo = tv_amount.getText().toString().trim();
        String textfoot = wechat_tvone.getText().toString().trim();

        int textpx = ABPixelUtil.sp2px(14, mContext);//名称
        int textpx2 = ABPixelUtil.sp2px(25, mContext);//金额
        int textpx3 = ABPixelUtil.sp2px(12, mContext);//支付方式
        display.setColor(mContext.getResources().getColor(R.color.left_text_color));
        display.setTextSize(textpx);
        int tvoneWidth = (int) display.measureText(tvone);
        // Each line is centred by measuring it at its own size; the baselines sit at 35, 70 and
        // 100 dp, all shifted by hei.
        canvas.drawText(tvone, (canvasW - tvoneWidth) / 2, ABPixelUtil.dp2px(35, mContext) + hei, display);

        display.setTextSize(textpx2);
        int tvtwoWidth = (int) display.measureText(tvtwo);
        canvas.drawText(tvtwo, (canvasW - tvtwoWidth) / 2, ABPixelUtil.dp2px(70, mContext) + hei, display);
        display.setColor(mContext.getResources().getColor(R.color.gray_text_color_7));
        display.setTextSize(textpx3);
        // setFlags replaces all flags, which drops the fake-bold flag set in gatherPic, so only
        // the pay-name line is drawn in regular weight.
        display.setFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// ANTI_ALIAS_FLAG    去除锯齿
        int textfootWidth = (int) display.measureText(textfoot);
        canvas.drawText(textfoot, (canvasW - textfootWidth) / 2, hei + ABPixelUtil.dp2px(100, mContext), display);

    }

    /**
     * 更新固码
     *
     * @param url
     */
    private void updateGatherCodeApi(final String url) {
        String code = url.substring(url.indexOf("gatherCode="));
        final String gatherCode = code.substring(code.indexOf("=") + 1);
        LogUtils.d("gatherCode = " + gatherCode);
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("gatherCode", gatherCode);
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.update_gather_code_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("updateGatherCodeApi : response = " + response);
                try {
                    // The server message is shown both as a toast and in a dialog, whether or not
                    // the update succeeded.
                    final JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    showToast(header.getHeader().getErrMsg());
                    CustomDialog customDialog = new CustomDialog(mContext);
                    customDialog.setTitles("提示");
                    customDialog.setMessage(header.getHeader().getErrMsg());
                    customDialog.setOneButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 更新固码成功
                            if (header.getHeader().getSucceed()) {
                                // The field is replaced only after the user confirms a successful
                                // reply; the local variable shadows it, hence the qualified name.
                                WechatDebitActivity.this.gatherCode = gatherCode;
                                // 更新二维码
                                ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
                                setQrcode();
                            }
                        }
                    });
                    customDialog.show();


                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.update_gather_code_url);
    }

    /**
     * Needs payManger to be set and connected, which onClick checks before calling this. The
     * device serial number is sent as sn, with source "3".
     */
    private void getGatherCodeApi() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("source", "3");
        map.put("sn", payManger.getKsn());
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity headerData = header.getHeader();
                    // Only the header of the reply is read; on success the device is sent the
                    // locally built code URL, and an empty URL is not sent at all.
                    if (headerData.getSucceed()) {
                        String qrMsg = getQrcodeMsg();
                        if(!TextUtils.isEmpty(qrMsg)){
                            payManger.showQRCode("00", qrMsg);
                        }
                    } else {
                        showToast(headerData.getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
}
