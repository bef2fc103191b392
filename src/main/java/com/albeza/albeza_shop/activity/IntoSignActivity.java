/*
 * Captures a handwritten signature, saves it as a PNG on external storage and hands its path back
 * to the calling activity. initView puts a signature pad into writeLayout, and the title bar's
 * right button swaps it for a blank one. The next button checks isSignOk, snapshots the pad and
 * saves the file on a background thread. That thread posts message 1 to the main-thread handler,
 * which sets RESULT_OK with filePath and itemId and finishes. uploadPic and commitApi make up a
 * separate upload-and-submit chain: upload the saved image, append the returned name to
 * allFileName, post the merchant data read from SPUtils, and on success store merchantNo and
 * authCode and open IntoCommitActivity. The saved file name is the same on every signature, so
 * each save overwrites the last one.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.ElectronWriteNameView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class IntoSignActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_amount;
    private Button nextBtn;//跳转
    private ElectronWriteNameView electronWriteName;//签名书写布局
    LinearLayout writeLayout;
    /**
     * Directory relative to ABFileUtil.SD_CARD_PATH. The full file path is always SD_CARD_PATH +
     * signPic + tempSignPic + ".png", and takeScreenShot, the handler and uploadPic all rebuild it
     * the same way.
     */
    public static String signPic = "/SfastBox/";//签名保存目录
    private TitleBar mTitleBar;
    private String filepath;
    private String remark;
    private Intent intent;
    /**
     * File name without the extension, joined with signPic and ".png" wherever the signature file
     * is read or written.
     */
    private String tempSignPic = "31";//签名保存文件
    private String bankNo;
    private int itemId = 0;
    private CustomDialog mCustomDialog;//自定义对话框
    private int screenWidth;
    private int screenHeight;
    private int defaultPic;
    private String itemName;
    private String intentTag = "";
    /**
     * Comma-separated attachment list, built in uploadPic and sent as picAttachment by commitApi.
     */
    private String allFileName = "";//多个图片上传的字符串
    String signPicPath;
    /**
     * Created in the field initializer while the activity is built on the main thread, so
     * handleMessage runs on the UI thread. That is why the save thread posts here before setResult
     * and finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast("签名不符合规则，请重新签名");
                    break;
                case 1:
                    // Must match the path takeScreenShot saved to, because the caller receives
                    // only this string.
                    signPicPath = ABFileUtil.SD_CARD_PATH + signPic + tempSignPic + ".png";
                    intent = new Intent();
                    intent.putExtra("filePath", signPicPath);
                    // Sent as a String, so an itemId of 3 arrives as "3". It is the value read
                    // from the incoming bundle in initView, or 0 if none was given.
                    intent.putExtra("itemId", itemId + "");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_sign;
    }

    @Override
    protected void initView() {
        //获取屏幕高、宽
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
        mTitleBar = getViewById(R.id.titleBar);
        tv_amount = getViewById(R.id.tv_amount);
        writeLayout = getViewById(R.id.writeLayout);
        writeLayout.addView(electronWriteName);
        nextBtn = getViewById(R.id.btn_next);
        // The tag defaults to "" and is later sent as autoMbpChannel in commitApi.
        intentTag = bundle.getString("tag", "");
        itemId = bundle.getInt("itemId", 0);
    }

    @Override
    protected void eventOnClick() {
        mTitleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad is replaced first, so the two reset calls below act on the new, empty
                // pad.
                invalidateLayoout();
                electronWriteName.cleanSignStatus();
                electronWriteName.intNum = 0;
            }
        });
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                try {
                    //跳转进入下一步
                    if (electronWriteName.isSignOk()) {
                        //点击下一步签名之后
                        nextBtn.setClickable(false);
                        // Any exception from the snapshot is only printed, and the button then
                        // stays unclickable.
                        takeScreenShot(electronWriteName);
                    } else {
                        nextBtn.setClickable(true);
                        showToast("请正确签名");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 指定控件截图
     *
     * @param v
     * @throws Exception
     */
    public void takeScreenShot(View v) throws Exception {
        // The drawing cache must be enabled and built before getDrawingCache returns the pad's
        // current pixels.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // An immutable ARGB_8888 copy is taken so the background thread holds its own bitmap,
        // separate from the view's cache.
        final Bitmap bitmap = v.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        // Directory creation and file writing run off the UI thread. Only the final message goes
        // back to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The directory is created only when missing, so repeat saves just overwrite the
                // same file.
                if (!ABFileUtil.isFileExist(signPic)) {
                    ABFileUtil.creatSDDir(signPic);//创建文件夹
                }
                ABFileUtil.saveBitmap2SDWithCapacity(signPic, tempSignPic + ".png", bitmap, 200);//存储文件
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 清除签名面板
     */
    private void invalidateLayoout() {
        // The old reference is dropped and the child at index 0 is removed. The new pad is
        // inserted back at index 0, so it keeps its place in writeLayout.
        if (electronWriteName != null) {
            electronWriteName = null;
            writeLayout.removeViewAt(0);
            electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
            writeLayout.addView(electronWriteName, 0);
            writeLayout.invalidate();
        }
    }

    /**
     * 进行图片上传操作
     */
    private void uploadPic() {
        showProgressDialog();
        try {
            // Uploads the same file takeScreenShot saved.
            String picPath = ABFileUtil.SD_CARD_PATH + signPic + tempSignPic + ".png";
            File myCaptureFile = new File(picPath);
            // The file is sent as the multipart field "file". The trailing argument repeats the
            // URL, which is the value OkHttpClientManager.cancel is called with elsewhere.
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, myCaptureFile, "file", new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d(response);
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject header = object.getJSONObject("header");
                        // The server reply is expected as {header:{succeed, errMsg}, body}. A
                        // missing header or key throws, and the catch below only prints it.
                        boolean succeed = header.getBoolean("succeed");
                        String errMsg = header.getString("errMsg");
                        if (succeed) {
                            if (object.has("body")) {
                                String body = object.getString("body");// 返回的图片
                                // The result is PaperFile + "," + allFileName + body. With
                                // PaperFile "a.png,b.png", an empty allFileName and body "s.png",
                                // it becomes "a.png,b.png,s.png".
                                allFileName = bundle.getString("PaperFile") + "," + allFileName + body;
                                // The submit step runs only after a successful upload, so
                                // picAttachment already includes the signature.
                                commitApi();
                            } else {
                                // Without a body nothing is submitted, and the progress dialog has
                                // already been dismissed.
                                LogUtils.d("后台下发数据异常");
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, ApiUtil.uploadImage);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
        }
    }

    /**
     * 发送 提交信息 到后台
     */

    private void commitApi() {
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> datas = ApiUtil.getParams();
        datas.put("merchantName", intoInfo.getMerchantName());
        // Area and street are joined with "-", so area "A" and address "B" become "A-B".
        datas.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        // An empty or null stored type falls back to "1".
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
            datas.put("merchantType", intoInfo.getMerchantType());
        } else {
            datas.put("merchantType", "1");//商户类型
        }
        datas.put("businessExtendType", "MER_MCC");//经营类目
        datas.put("id_card_no", intoInfo.getId_card_no());
        datas.put("account_no", intoInfo.getAccoun_no());
        datas.put("cardAccountNo", intoInfo.getCardAccountNo());
        datas.put("bank_name", intoInfo.getBank_name());
        datas.put("account_name", intoInfo.getAccount_name());
        datas.put("account_type", "对私");
        datas.put("zh_name", intoInfo.getZh_name());
        datas.put("zh_address", intoInfo.getZh_address());
        datas.put("business_type", intoInfo.getBusiness_type());
        datas.put("industryType", intoInfo.getIndustryType());
        datas.put("bpId", intoInfo.getBpId());
        datas.put("cnaps_no", intoInfo.getCnaps_no());
        // Registration type 0 sends sn, type 1 sends pasmNo, and any other value sends neither
        // field.
        switch (intoInfo.getRegType()) {
            case 0:
                datas.put("sn", intoInfo.getSn());
                break;
            case 1:
                datas.put("pasmNo", intoInfo.getPasmNo());
                break;
        }
        datas.put("agentNo", intoInfo.getAgentNo());
        datas.put("parentNode", intoInfo.getParentNode());
        datas.put("merchantNo", "");
        datas.put("mobilephone", UserData.getUserDataInSP().getPhone());
        datas.put("userId", UserData.getUserDataInSP().getUserId());
        datas.put("dev_id", JPushInterface.getRegistrationID(mContext));
        datas.put("dev_type", "1");
        //代理商过来的，需要添加以下参数
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            datas.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            datas.put("hpId", UserData.getUserDataInSP().getHpId());
            datas.put("userCode", UserData.getUserDataInSP().getUserCode());
        }
        datas.put("autoMbpChannel", intentTag);
        //营业执照信息
        datas.put("licenseName", intoInfo.getLicenseName());
        datas.put("licenseNo", intoInfo.getLicenseNo());
        // Joined with "-" in the same way as the address.
        datas.put("licenseArea", intoInfo.getLicenseArea() + "-" + intoInfo.getLicenseAreaDetail());
        datas.put("picAttachment", allFileName);
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog();
        setCancelable(false);
        try {
            OkHttpClientManager.postAsyn(ApiUtil.save_into_info, datas,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            // Re-enables the button on network failure so the user can try again.
                            nextBtn.setEnabled(true);
                            showToast(getString(R.string.network_err));
                        }

                        @Override
                        public void onResponse(String response) {
                            dismissProgressDialog();
                            if (response != null) {
                                try {
                                    Log.d("human", " 提交：" + response.toString());
                                    JSONObject object = new JSONObject(response);
                                    JSONObject header = object.getJSONObject("header");
                                    boolean succeed = header.getBoolean("succeed");
                                    String errMsg = header.getString("errMsg");
                                    // errMsg is shown whenever it is non-null, on success as well
                                    // as on failure.
                                    if (errMsg != null) {
                                        showToast(errMsg);
                                    }
                                    nextBtn.setEnabled(true);
                                    if (succeed) {
                                        // If body, merchantNo or authCode is missing,
                                        // getJSONObject or getString throws. The catch below only
                                        // logs it, so the screen stays open.
                                        JSONObject body = object.getJSONObject("body");
                                        String merchantNo = body.getString("merchantNo");
                                        String authCode = body.getString("authCode");
                                        // Each value is stored and saved only when non-empty, so
                                        // an empty field never overwrites a stored one.
                                        if (!TextUtils.isEmpty(merchantNo)) {
                                            UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                            UserData.getUserDataInSP().saveUserInfo();
                                        }
                                        if (!TextUtils.isEmpty(authCode)) {
                                            UserData.getUserDataInSP().setAuthCode(authCode);
                                            UserData.getUserDataInSP().saveUserInfo();
                                        }
                                        // After a successful submit, opens the confirmation screen
                                        // and removes the stored "intoInfo" draft so the next
                                        // registration starts empty, then calls
                                        // AllUtils.finishActivity and finishes this screen.
                                        goActivity(IntoCommitActivity.class);
                                        SPUtils.removeHistory("intoInfo");// 提交之后清除数据
                                        AllUtils.finishActivity();
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                                }
                            }
                        }
                    }, ApiUtil.save_into_info);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
        }

    }

    /**
     * 进入扫码订单详情
     */
    private void intentTradeDetailAct() {
        // Writes the orderId from the incoming bundle under the key signPath and adds trade_status
        // "success". The same bundle then becomes the extras of TradeDetailActivity.
        bundle.putString("signPath", bundle.getString("orderId"));
        bundle.putString("trade_status", "success");
        Intent intent = new Intent(mContext, TradeDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
