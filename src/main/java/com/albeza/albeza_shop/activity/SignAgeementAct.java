/*
 * Lets the user draw a signature and uploads it as a PNG to one of two endpoints, chosen by the
 * "key_flag" extra. Pressing upload first checks storage permissions, either directly or through
 * the PermissionGen callbacks. It then copies the drawing view into the bitmap field, and a worker
 * thread writes it to external storage under a timestamped fileName. The worker posts message 1 to
 * a main-thread Handler, which starts the multipart upload; the upload reads fileName, so it must
 * follow the save. The bitmap is shared with onDestroy, and both touch it only while holding the
 * activity's monitor.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity._tab.listener.AppBus;
import com.albeza.albeza_shop.activity._tab.listener.RefreshEvent;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ElectronWriteNameView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

public class SignAgeementAct extends BaseActivity {
    private final String TAG = "SignAgeementAct";

    @BindView(R.id.writeLayout)
    LinearLayout writeLayout;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.btn_upload)
    Button btnUpload;
    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.txt_hint)
    TextView txtHint;
    @BindView(R.id.tv_clean)
    TextView tvClean;

    /**
     * Replaced by a new instance on each clear, so code must read this field afresh rather than
     * keep an older reference.
     */
    private ElectronWriteNameView electronWriteName;
    private int screenWidth, screenHeight;
    /**
     * Relative directory; the upload methods prefix ABFileUtil.SD_CARD_PATH and append fileName to
     * build the file path.
     */
    public static String signPic = "/albeza/";
    /**
     * The worker thread overwrites this with a timestamp name such as "1234.png" before it sends
     * message 1, so the upload reads the new name, not this default.
     */
    private String fileName = "signAgreement.png";
    /**
     * Compared against "UploadSmallSign", "ShopFragment2" and "AgreementAct"; it chooses the
     * title, the endpoint and what happens after a successful upload.
     */
    private String flag;
    /**
     * Read from the bundle only when flag is "UploadSmallSign"; otherwise it stays null.
     */
    private String orderNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_ageement;
    }

    @Override
    protected void initView() {
        // The view spans the full display width in pixels, while its height is a fixed 200dp; at a
        // density of 3 that is 600px.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ABPixelUtil.dp2px(200, mContext);
        electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
        electronWriteName.setDrawBackgroundColor(0xfff0f4f9);
        writeLayout.addView(electronWriteName);
        // The "" default means a missing extra takes the else branch and matches none of the flag
        // checks later.
        flag = bundle.getString("key_flag", "");
        if (TextUtils.equals(flag, "UploadSmallSign")) {
            titleBar.setTitleText("补签名");
            orderNo = bundle.getString("orderNo");
        } else {
            titleBar.setTitleText("协议签署");
        }

    }

    @Override
    protected void eventOnClick() {
        // The listener belongs to the current view instance, which is why invalidateLayoout calls
        // this method again for each replacement view.
        electronWriteName.setMoreActionListener(new ElectronWriteNameView.MoreActionListener() {
            @Override
            public void downCallBack() {
                ivHint.setVisibility(View.GONE);
            }
        });
    }

    @OnClick({R.id.tv_clean, R.id.btn_upload, R.id.iv_hint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_clean:
                // Swaps in a fresh view first, so the two following calls act on the new instance,
                // not the one that held the strokes.
                invalidateLayoout();
                electronWriteName.cleanSignStatus();
                electronWriteName.intNum = 0;
                break;
            case R.id.iv_hint:
                ivHint.setVisibility(View.GONE);
                break;
            case R.id.btn_upload:
                // Uploading is gated on storage permissions; saveSignImage runs here directly if
                // they are granted, or later from doSomething.
                reqPermissions();
                break;
            default:
                break;
        }
    }

    private void saveSignImage() {
        try {
            // The button stays disabled while the save and upload run, blocking repeat taps; the
            // handler or the catch block enables it again.
            if (electronWriteName.isSignOk()) {
                btnUpload.setEnabled(false);
                takeScreenShot(electronWriteName);
            } else {
                btnUpload.setEnabled(true);
                showToast("请正确签名");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "提交" + e.toString());
            btnUpload.setEnabled(true);
        }
    }

    /**
     * Assumes the signature view is child 0 of writeLayout: it removes that child and inserts the
     * replacement at the same index, which discards all strokes.
     */
    private void invalidateLayoout() {
        if (electronWriteName != null) {
            electronWriteName = null;
            writeLayout.removeViewAt(0);
            electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
            electronWriteName.setDrawBackgroundColor(0xfff0f4f9);
            eventOnClick();
            writeLayout.addView(electronWriteName, 0);
            writeLayout.invalidate();
        }
    }

    Bitmap bitmap = null;

    /**
     * Called on the main thread; the file write runs on a worker thread, and the result comes back
     * through handler.
     */
    public void takeScreenShot(View v) throws Exception {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // A copy of the drawing-cache bitmap is kept in a field. The background thread reads it,
        // and onDestroy recycles it.
        bitmap = v.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates the target directory on first use, before the file is written into it.
                if (!ABFileUtil.isFileExist(signPic)) {
                    ABFileUtil.creatSDDir(signPic);
                }
                fileName = System.currentTimeMillis() + ".png";
                // Locks the same monitor as onDestroy. Either the save finishes before the bitmap
                // is recycled, or the worker finds it recycled and returns without sending a
                // message, so no upload starts.
                synchronized (SignAgeementAct.this) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    ABFileUtil.saveBitmap2SDWithCapacityNoRecycle(signPic, fileName, bitmap, 200);
                }
                Message message = Message.obtain();
                message.what = 1;
                // The handler was created on the main thread, so the flag check and the upload
                // start run there, not on this worker.
                handler.sendMessage(message);
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    btnUpload.setEnabled(true);
                    showToast("签名不符合规则，请重新签名");
                    break;
                case 1:
                    //保存签名结束
                    btnUpload.setEnabled(true);
                    // The same saved file goes to a different endpoint depending on flag.
                    if (TextUtils.equals(flag, "UploadSmallSign")) {
                        uploadSmallSignApi();
                    } else {
                        signUpLoadApi();
                    }
                    break;
            }
        }
    };

    /**
     * 上传签名图片接口
     */
    private void signUpLoadApi() {
        showProgressDialog();
        try {
            String URL;
            // For example SD_CARD_PATH + "/albeza/" + "1234.png", matching the path the worker
            // just wrote.
            String filePath = ABFileUtil.SD_CARD_PATH + signPic + fileName;
            URL = ApiUtil.agreementImage;
            File file = new File(filePath);
            LogUtils.d("TAG", "filename = " + fileName);
            // 复杂参数用post请求
            Map<String, String> params = ApiUtil.getParams();
            params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
            String signData = AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY");
            params.put("signData", signData);
            // Sends the file as the multipart part named "file", with params as the form fields.
            OkHttpClientManager.postAsyn(URL, file, "file", params,
                    new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.d("签名照上传失败");
                            dismissProgressDialog();
                            showToast("签名照上传失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            dismissProgressDialog();
                            LogUtils.d("TAG", "response = " + response);
                            try {
                                // Malformed JSON or a missing header throws here; the catch below
                                // shows the generic data-error toast.
                                Group group = new Gson().fromJson(response,
                                        Group.class);
                                if (TextUtils.equals(group.getHeader()
                                        .getSucceed(), "true")) {
                                    showToast(group.getHeader().getErrMsg());
                                    //根据flag 完成签名后续业务
                                    if (TextUtils.equals(flag, "ShopFragment2")) {
                                        ScreenSwitch.clearTopActivity(mContext, HomeActivity.class, bundle);
                                        RefreshEvent event = new RefreshEvent();
                                        event.setMessType(1);
                                        AppBus.getInstance().post(event);
                                        ScreenSwitch.clearTopActivity(mContext, HomeActivity.class, bundle);
                                        finish();
                                    } else if (TextUtils.equals(flag, "AgreementAct")) {
                                        ScreenSwitch.clearTopActivity(mContext, AgreementAct.class, bundle);
                                    } else {
                                        LogUtils.d("异常跳转");
                                    }
                                } else {
                                    // The server's error message is shown and the screen stays
                                    // open, so the user can submit again.
                                    showToast(group.getHeader().getErrMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getString(R.string.exception_getdata));
                            }
                        }
                    }, URL);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * 上传补签名接口
     */
    private void uploadSmallSignApi() {
        showProgressDialog();
        try {
            String URL;
            String filePath = ABFileUtil.SD_CARD_PATH + signPic + fileName;
            URL = ApiUtil.mer_upload_Small_Sign;
            File file = new File(filePath);
            LogUtils.d("TAG", "filename = " + fileName);
            // 复杂参数用post请求
            Map<String, String> params = ApiUtil.getParams();
            params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
            // orderNo comes from the bundle in initView and is set only on this flag's path.
            params.put("orderNo", orderNo);
            OkHttpClientManager.postAsyn(URL, file, "file", params,
                    new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.d("签名照上传失败");
                            dismissProgressDialog();
                            showToast("签名照上传失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            dismissProgressDialog();
                            LogUtils.d("TAG", "response = " + response);
                            try {
                                Group group = new Gson().fromJson(response,
                                        Group.class);
                                if (TextUtils.equals(group.getHeader()
                                        .getSucceed(), "true")) {
                                    //根据flag 完成签名后续业务
                                    if (TextUtils.equals(flag, "UploadSmallSign")) {
                                        Intent intent = new Intent();
                                        setResult(Activity.RESULT_OK, intent);
                                        SignAgeementAct.this.finish();
                                    } else {
                                        LogUtils.d("异常跳转");
                                    }
                                } else {
                                    showToast(group.getHeader().getErrMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getString(R.string.exception_getdata));
                            }
                        }
                    }, URL);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Locking here keeps the recycle from happening while the worker is inside its save block.
        synchronized (this) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        super.onDestroy();
    }


    /**
     * Both read and write access to external storage must be granted before the signature file is
     * written.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * If granted, saving starts at once. Otherwise a non-cancelable dialog explains why; its
     * positive button requests the permissions with request code 100, and the negative listener
     * does nothing in this code.
     */
    private void reqPermissions() {
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            saveSignImage();
        } else {
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionmessage5));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outcome returns through onRequestPermissionsResult to the method
                    // annotated for code 100.
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * Runs when PermissionGen reports request 100 granted, and continues into the same save path
     * as an immediate grant.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        saveSignImage();
    }

    /**
     * Runs when request 100 is denied. It offers to open the application details settings page,
     * started with request code 102.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg11));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_asbplus", null));
                startActivityForResult(intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Forwarding the result to PermissionGen is what dispatches to doSomething or doFailSomething;
     * without it neither annotated method would run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
