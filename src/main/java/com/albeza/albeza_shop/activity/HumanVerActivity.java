/*
 * Runs the selfie liveness step of merchant onboarding, then uploads the captured photo and
 * submits or updates the merchant record. A press on the button first checks permissions and
 * fetches a liveness token, then hands the token to the base class's liveness flow. The captured
 * photo path comes back through a listener. In check mode that path is returned to the caller at
 * once. Otherwise the server decides whether an extra photo check is needed, and `type` and
 * `checkSuccess` move the button from "detect" to "submit". Submitting uploads `imageFile`, adds
 * the returned file name to the saved attachment list, and calls either the create or the update
 * endpoint.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseLivenessAct;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PhotoProcess;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.google.gson.Gson;
import com.minivision.livebodylibrary.MiniVisionLivebodyActivity;
import com.minivision.livebodylibrary.util.FaceDetector;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Gets its layout, view setup, click wiring, liveness launch and item id from the base class hooks
 * it overrides. All server calls go through asynchronous posts whose callbacks change the shared
 * fields below.
 */
public class HumanVerActivity extends BaseLivenessAct implements View.OnClickListener {
    private Button nextBtn;
    private ImageView photoIv;
    private List<String> filePaths;
    private File[] files;
    private int itemId;
    private String[] keys ;
    public static final String TAG = "HumanVerActivity";
    String[] faceActions = { "BLINK","MOUTH", "NOD","YAW"};
    /**
     * A relative path that starts with the separator, giving "/albeza/liveness/". It is used as is
     * to build the saved photo path and to clear the folder after a successful submit.
     */
    String storageFolder = File.separator + "albeza" + File.separator
            + "liveness" + File.separator;
    /**
     * Only the server-check callbacks set this to 1, and they set it together with `checkSuccess`.
     * While it is 0, a button press restarts the permission and liveness sequence.
     */
    private int type = 0;//0 识别，1，去提交
    /**
     * Path of the latest liveness photo. It is written by the liveness listener callbacks or by
     * `detectXiaoshiPic`, and read when the photo is shown, uploaded to the check endpoint, or
     * returned in check mode.
     */
    private String file4Path="";
    private String absoluteFile4Path = "";
    /**
     * When true, the activity starts liveness as soon as it opens and only returns the photo path
     * to its caller. It never uploads or submits anything.
     */
    private boolean isCheck = false;
    private String livenessResult = "";
    /**
     * True only after the server's switch or photo check passes. `failLivenessAction` and
     * `timeOutLivenessAction` reset it, and `onClick` refuses to upload while it is false.
     */
    private boolean checkSuccess = false;
    private String intentTag = "";
    /**
     * The saved attachment list with the newly uploaded file name appended after a comma. It is
     * sent as `picAttachment` on create and as `attachment` on update.
     */
    private String allFileName = "";
    /**
     * Read from the saved onboarding info in `initView`. Only the values "2" and "3" cause the
     * license fields to be sent.
     */
    private String merchantType = "1";
    /**
     * Set only when `setTakePhotoPicture` decodes the photo without error. This is the file that
     * `uploadPic` sends.
     */
    private File imageFile;
    /**
     * Item id passed to the liveness flow. It matches the 16 returned by `getItemId` and the
     * "16.png" name used in `detectXiaoshiPic`.
     */
    private int itemIdValue = 16;
    /**
     * Cached liveness token. It is reused while `oldTokenTime` is recent (see `checkHumanVerSDK`).
     */
    private String ocrToken = "";
    /**
     * Time the token was fetched, in whole minutes since the epoch. At 0 it is far in the past, so
     * the first check always requests a token.
     */
    private long oldTokenTime = 0;
    private String autoMbpChannel_spare = "";

    private String ocr = "";
    private String ocr_spare ="";
    private String authAcqCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_human_ver;
    }

    @Override
    protected void initView() {
        nextBtn = getViewById(R.id.btn_into_next);
        photoIv = getViewById(R.id.iv_photo);
        // The extras are read before the check-mode branch below, because a direct start of the
        // permission flow depends on them. `tag` is later sent as `autoMbpChannel`, and `ocr` and
        // `authAcqCode` are forwarded on submit.
        isCheck = getIntent().getBooleanExtra("isCheck", false);
        intentTag = bundle.getString("tag","");
        ocr = bundle.getString("ocr","");
        authAcqCode = bundle.getString("authAcqCode","");
        merchantType = SPUtils.getIntoInfo().getMerchantType();
        if (isCheck){
            setPermission();
        }
    }



    @Override
    protected void eventOnClick() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button's meaning depends on `type`. With 0 it starts detection. With 1 it uploads,
        // but only if the check succeeded; otherwise it asks the user to retake the photo.
        switch (type){
            case 0:
                setPermission();
                break;
            case 1:
                if (checkSuccess){

                    uploadPic();
                }else{
                    showToast("请重新拍真人照");
                }
                break;
        }

    }


    private void checkHumanVerSDK(){
        // Both times are whole minutes, so the token is reused while at most five minute
        // boundaries have passed. For example, a token fetched at minute 1000 is reused at 1005
        // and refetched at 1006. An empty token always forces a new request.
        long newTokenTime = System.currentTimeMillis() / 1000 / 60;
        if((newTokenTime - oldTokenTime <= 5 ) && !TextUtils.isEmpty(ocrToken)){
                checkBySpare(ocrToken);
        }else{
            requestToken(1);
        }
    }



    /**
     * 启动小视
     */
    private void startXSKJsdk() {
        // Sets up the face detector before launching the liveness activity with CLEAR_TOP. It
        // passes username and password extras and uses request code 1, so the result arrives in
        // `onActivityResult`.
        FaceDetector.init(this);
        Intent intent = new Intent(mContext, MiniVisionLivebodyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", "YOUR_USERNAME");
        intent.putExtra("password", "YOUR_PASSWORD");
        startActivityForResult(intent, START_DETECT_REQUEST_CODE);
    }
    /**
     * Storage read and write plus camera. The permission helper must report all three as granted
     * before liveness runs.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private static final int START_DETECT_REQUEST_CODE = 1;
    /*权限检测相关代码*/
    private void setPermission() {
        // If everything is already granted, detection continues immediately. Otherwise an
        // explanation dialog comes first, and only its positive button triggers the system
        // request. The negative button does nothing, so the flow stops until the next press.
        if(!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            //请求权限
            CommomDialog.with(mContext).setTitle("温馨提醒").setMessage(getString(R.string.permissionmessage)).setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                @Override
                public void onPositiveClick(View v) {
                    // Request code 100 ties the result to the `@PermissionSuccess` and
                    // `@PermissionFail` methods below through `onRequestPermissionsResult`.
                    PermissionGen.needPermission(HumanVerActivity.this, 100, PERMISSIONS);
                }

                @Override
                public void onNegativeClick(View v) {

                }
            }).show();
        }else {
            doSomething();
        }
    }

    /***
     * 具体申请权限后的操作
     */
    @Override
    @PermissionSuccess(requestCode = 100)
    public void doSomething(){
        // Reached either directly from `setPermission` or from the permission library after the
        // user grants access.
        checkHumanVerSDK();
    }


    /**
     * 申请权限失败后的操作
     */
    @Override
    @PermissionFail(requestCode = 100)
    public void doFailSomething(){
        // The dialog cannot be cancelled, so the user must either open the app-details settings
        // screen or close this activity.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings screen opened is for this fixed package string, not for the package
                // resolved at runtime.
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_asbplus", null);
                intent.setData(uri);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }


    /*权限检测相关代码结束*/

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        //权限回调
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Removes only the plain files directly inside the folder; subfolders and their contents are
     * left alone. It returns quietly if the path is missing, is not a directory, or cannot be
     * listed.
     */
    public static void deleteFiles(String filePath) {
        File dir = new File(filePath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        // `listFiles` can return null on an I/O error even for an existing directory. The loop
        // below lists the folder again rather than reusing this result.
        if (dir.listFiles() == null) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete(); // 删除所有文件
            }
        }
    }


    private void refreshData(){
        // Called from network callbacks, so the bitmap is set on the UI thread. It shows whatever
        // `file4Path` holds at the moment it runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTakePhotoPicture(file4Path);
            }
        });
    }



    private void setTakePhotoPicture(String path) {
        Bitmap b = null;
        try {
            // If decoding throws, the method returns before `imageFile` is assigned, so
            // `imageFile` keeps its earlier value, which is null on first use.
            b = PhotoProcess.getPhoto(null, path, 1);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取图片异常，请重新获取图片");
            return;
        }
        imageFile=new File(path);
        photoIv.setImageBitmap(b);



    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles a cancelled or failed result from the activity started with request code 1.
        // Nothing is done here with a successful result.
        if (resultCode != RESULT_OK) {
            showToast("认证失败，请重新验证");
            return;
        }

    }



    private void detectXiaoshiPic(String filePath) {
        // Scales the photo to at most 800 pixels and stores it as "16.png" in the liveness folder.
        // `file4Path` is pointed at that file before the save call runs.
        Bitmap b2 = Bimp.decodeFile(filePath, 800);
        file4Path = storageFolder + 16 + ".png";
        ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, 16 + ".png", b2,800);
    }






    /**
     * 检查用户是否需要认证真人信息
     */
    private void reqCheckActivitySwitch() {
        // Asks the server whether activity "018" needs an extra photo check for this merchant and
        // agent. A network error leads to the timeout screen (tag "1"). A failed header or an
        // unparseable body leads to the failure screen (tag "0").
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("agentNo", SPUtils.getIntoInfo().getAgentNo());
        params.put("activityNo", "018");
        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                timeOutLivenessAction();
                dismissProgressDialog();
                setCancelable(true);
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson mGson = new Gson();
                    JsonHeader<String> jsonBean = mGson.fromJson(response, JsonHeader.class);
                    if (jsonBean.getHeader().getSucceed()) {
                        JSONObject jb = new JSONObject(response);
                        JSONObject body = jb.getJSONObject("body");
                        String switchStr = body.has("switch") ? body.getString("switch") : null;
                        // A switch of "1" means the photo must pass the hack check first. Any
                        // other value, including a missing key, counts as passed and moves
                        // straight to the submit state.
                        if (TextUtils.equals("1", switchStr)) {
                            reqHackHttp();
                        } else {
                            dismissProgressDialog();
                            setCancelable(true);
                            // Passing sets `checkSuccess` and `type` together and relabels the
                            // button. `refreshData` then decodes the photo, which also sets
                            // `imageFile` for `uploadPic`.
                            checkSuccess = true;
                            type = 1;
                            nextBtn.setText("提交");
                            refreshData();
                        }
                    } else {
                        // `failLivenessAction` also dismisses the dialog and restores
                        // cancelability. The calls just before it repeat that work.
                        dismissProgressDialog();
                        setCancelable(true);
                        failLivenessAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    setCancelable(true);
                    failLivenessAction();
                }
            }
        }, ApiUtil.checkActivitySwitch_url);
    }


    private void reqHackHttp() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("autoMbpChannel", intentTag);
        // Sends the liveness photo as the multipart part "livenessResult" along with the phone
        // number and channel. If no path is recorded, both single-slot arrays keep null entries
        // and are passed as they are.
        File[] files = new File[1];
        String[] keyFiles = new String[1];
        params.put("hackType", "1");
        // `file4Path` is set by the liveness listener before `reqCheckActivitySwitch` leads here.
        if (!TextUtils.isEmpty(file4Path)) {
            files[0] = new File(file4Path);
            keyFiles[0] = "livenessResult";
        }
        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files, keyFiles, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    timeOutLivenessAction();
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        Gson mGson = new Gson();
                        JsonHeader<String> jsonBean = mGson.fromJson(response, JsonHeader.class);
                        if (jsonBean.getHeader().getSucceed()) {
                            JSONObject jb = new JSONObject(response);
                            JSONObject body = jb.getJSONObject("body");
                            // The body key is read exactly as "hackFalg". Only the value "1"
                            // passes; a missing key or any other value goes to the failure screen.
                            String hackFlag = body.has("hackFalg") ? body.getString("hackFalg") : null;
                            if (TextUtils.equals("1", hackFlag)) {
                                checkSuccess = true;
                                type = 1;
                                nextBtn.setText("提交");
                                refreshData();
                            } else {
                                dismissProgressDialog();
                                failLivenessAction();
                            }
                        } else {
                            failLivenessAction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d(getString(R.string.exception_getdata));
                        failLivenessAction();
                    }
                }
            }, ApiUtil.hack_url);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(getString(R.string.exception_getdata));
            dismissProgressDialog();
            failLivenessAction();
        }
    }

    /**
     * Used when a request fails at the network level. It clears the success flag, resets the
     * preview image, and opens the failure screen with tag "1". `type` is not reset.
     */
    private void timeOutLivenessAction() {
        dismissProgressDialog();
        setCancelable(true);
        checkSuccess = false;
        photoIv.setImageResource(R.drawable.icon_auth_shoushi0);
        Bundle b = new Bundle();
        b.putString("tag", "1");
        goActivity(IntoLivenessFailActivity.class, b);
    }

    /**
     * Same reset as the timeout path, but the failure screen gets tag "0", which separates a
     * rejected check from a network error.
     */
    private void failLivenessAction() {
        dismissProgressDialog();
        setCancelable(true);
        checkSuccess = false;
        photoIv.setImageResource(R.drawable.icon_auth_shoushi0);
        Bundle b = new Bundle();
        b.putString("tag", "0");
        goActivity(IntoLivenessFailActivity.class, b);
    }


    /**
     * 上传拍照照片
     */
    private void uploadPic() {
        // Uploads `imageFile` as the multipart part "file". On success the server's `fileName` is
        // appended to the saved attachment list, then the flow picks update or create.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        try {
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, imageFile, "file", params, new OkHttpClientManager.ResultCallback<String>() {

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
                        JSONObject jb = new JSONObject(response);
                        JSONObject j_header = jb.getJSONObject("header");
                        boolean succeed = j_header.getBoolean("succeed");
                        String errMsg = j_header.getString("errMsg");
                        if (succeed) {
                            if (jb.has("body")) {
                                JSONObject j_body = jb.getJSONObject("body");
                                String fileInfo = j_body.optString("fileName");
                                // If the saved list is "a.jpg" and the server returns "b.jpg", the
                                // result is "a.jpg,b.jpg". An empty saved list gives a leading
                                // comma.
                                allFileName = SPUtils.getIntoInfo().getAllFileName() + "," + fileInfo;
                                // Coming from the merchant-type chooser means the merchant already
                                // exists, so its record is updated. Every other caller creates a
                                // new merchant record.
                                if(TextUtils.equals("ChoseMerchantTypeAct",bundle.getString("tag2", ""))){
                                    updateMerInfo();
                                }else{
                                    commitApi();

                                }

                            } else {
                                showToast(getString(R.string.exception_getdata));
                                LogUtils.d("后台下发数据异常");
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.uploadImage);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
        }
    }

    @Override
    public void getResultFile(int photoType, String filepath, int itemId) {

    }

    /**
     * 提交商户信息
     */
    private void commitApi(){
        // The button stays disabled until the request calls back, which blocks double submits.
        // Every value comes from the saved onboarding info and the saved user data.
        nextBtn.setEnabled(false);
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", intoInfo.getMerchantName());
        params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
            params.put("merchantType", intoInfo.getMerchantType());
        } else {
            params.put("merchantType", "1");
        }
        params.put("businessExtendType", "MER_MCC");
        params.put("id_card_no", intoInfo.getId_card_no());
        params.put("account_no", intoInfo.getAccoun_no());
        params.put("bankMobilePhone", intoInfo.getBankMobilePhone());
        params.put("cardAccountNo", intoInfo.getCardAccountNo());
        params.put("bank_name", intoInfo.getBank_name());
        params.put("account_name", intoInfo.getAccount_name());
        params.put("account_type", "对私");
        params.put("zh_name", intoInfo.getZh_name());
        params.put("zh_address", intoInfo.getZh_address());
        params.put("business_type", intoInfo.getBusiness_type());
        params.put("industryType", intoInfo.getIndustryType());
        params.put("bpId", intoInfo.getBpId());
        params.put("cnaps_no", intoInfo.getCnaps_no());
        // Registration type 0 sends the device serial and 1 sends the PSAM number. Any other value
        // sends neither.
        switch (intoInfo.getRegType()) {
            case 0:
                params.put("sn", intoInfo.getSn());
                break;
            case 1:
                params.put("pasmNo", intoInfo.getPasmNo());
                break;
        }
        params.put("agentNo", intoInfo.getAgentNo());
        params.put("parentNode", intoInfo.getParentNode());
        params.put("merchantNo", "");
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        // The agent fields are added only for users whose `perAgent` flag is "1".
        if(TextUtils.equals(UserData.getUserDataInSP().getPerAgent(),"1")){
            params.put("perAgent",UserData.getUserDataInSP().getPerAgent());
            params.put("hpId",UserData.getUserDataInSP().getHpId());
            params.put("userCode",UserData.getUserDataInSP().getUserCode());
        }
        params.put("autoMbpChannel", intentTag);
        params.put("ocr", ocr);
        if(!TextUtils.isEmpty(authAcqCode)){
            params.put("authAcqCode", authAcqCode);
        }

        // Only merchant types "2" and "3" send license name, number and area. The area is joined
        // as "area-detail", like the address above.
        if (!TextUtils.equals(merchantType, "1")&&(TextUtils.equals(merchantType, "2")||TextUtils.equals(merchantType, "3"))) {
            params.put("licenseName",intoInfo.getLicenseName());
            params.put("licenseNo",intoInfo.getLicenseNo());
            params.put("licenseArea",intoInfo.getLicenseArea() + "-" + intoInfo.getLicenseAreaDetail());

        }
        // Holds the list built in `uploadPic`, so this method must run after a successful upload.
        params.put("picAttachment",allFileName);
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog();
        setCancelable(false);
        try {
            OkHttpClientManager.postAsyn(ApiUtil.save_into_info, params,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            nextBtn.setEnabled(true);
                            showToast(getString(R.string.network_err));
                        }

                        @Override
                        public void onResponse(String response) {
                            dismissProgressDialog();
                            nextBtn.setEnabled(true);
                            if (response != null) {
                                try {
                                    Log.d("human", " 提交：" + response.toString());
                                    JSONObject jb = new JSONObject(response);
                                    JSONObject j_header = jb.getJSONObject("header");
                                    boolean succeed = j_header.getBoolean("succeed");
                                    String errMsg = j_header.getString("errMsg");
                                    if (succeed) {
                                        JSONObject body = jb.getJSONObject("body");
                                        String merchantNo = body.optString("merchantNo");
                                        String authCode = body.optString("authCode");
                                        if (!TextUtils.isEmpty(merchantNo)) {
                                            UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                            UserData.getUserDataInSP().saveUserInfo();
                                        }
                                        if (!TextUtils.isEmpty(authCode)) {
                                            UserData.getUserDataInSP().setAuthCode(authCode);
                                            UserData.getUserDataInSP().saveUserInfo();
                                        }
                                        // After a successful create, this screen is registered
                                        // with the activity stack before `finishActivity` runs.
                                        // The saved onboarding info and the liveness folder are
                                        // then cleared, so a new onboarding starts empty.
                                        goActivity(IntoCommitActivity.class);
                                        AllUtils.addActivity(HumanVerActivity.this);
                                        //清空录入的信息
                                        SPUtils.removeHistory("intoInfo");
                                        // This clears the same folder that `detectXiaoshiPic`
                                        // writes into.
                                        deleteFiles(storageFolder);
                                        AllUtils.finishActivity();

                                        finish();

                                    } else {
                                        if (errMsg != null) {
                                            showToast(errMsg);
                                        }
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
     * 真人信息完善通过验活之后进行的商户信息更新接口
     */
    private void updateMerInfo(){
        // Sends the same merchant fields as `commitApi`, but with the existing merchant number, no
        // device or agent extras, and the list under `attachment`. The request is signed.
        nextBtn.setEnabled(false);
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", intoInfo.getMerchantName());
        params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
            params.put("merchantType", intoInfo.getMerchantType());
        } else {
            params.put("merchantType", "1");
        }
        params.put("businessExtendType", "MER_MCC");
        params.put("id_card_no", intoInfo.getId_card_no());
        params.put("account_no", intoInfo.getAccoun_no());
        params.put("bankMobilePhone", intoInfo.getBankMobilePhone());
        params.put("cardAccountNo", intoInfo.getCardAccountNo());
        params.put("bank_name", intoInfo.getBank_name());
        params.put("account_name", intoInfo.getAccount_name());
        params.put("account_type", "对私");
        params.put("zh_name", intoInfo.getZh_name());
        params.put("zh_address", intoInfo.getZh_address());
        params.put("business_type", intoInfo.getBusiness_type());
        params.put("industryType", intoInfo.getIndustryType());
        params.put("bpId", intoInfo.getBpId());
        params.put("cnaps_no", intoInfo.getCnaps_no());
        // The merchant number comes from saved user data, so this update applies to the merchant
        // that is already registered.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        params.put("autoMbpChannel", intentTag);
        params.put("ocr", ocr);
        if(!TextUtils.isEmpty(authAcqCode)){
            params.put("authAcqCode", authAcqCode);
        }
        if (!TextUtils.equals(merchantType, "1")&&(TextUtils.equals(merchantType, "2")||TextUtils.equals(merchantType, "3"))) {
            params.put("licenseName",intoInfo.getLicenseName());
            params.put("licenseNo",intoInfo.getLicenseNo());
            params.put("licenseArea",intoInfo.getLicenseArea() + "-" + intoInfo.getLicenseAreaDetail());
        }
        // The list is the one `uploadPic` built just before calling this method.
        params.put("attachment",allFileName);
        // The signature covers only the entries already in the map. Any parameter added after this
        // line would be sent without being signed.
        params.put("signData", AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY"));
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog();
        setCancelable(false);
        // The callback is tagged with the same value that `onDestroy` passes to `cancel`, so
        // leaving the screen also cancels this update. On success it does the same cleanup and
        // closing as `commitApi`.
        OkHttpClientManager.postAsyn(ApiUtil.merchant_updateMerchant_info, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        nextBtn.setEnabled(true);
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        nextBtn.setEnabled(true);
                        try {
                            Gson mGson = new Gson();
                            JsonHeader<String> jsonBean = mGson.fromJson(response, JsonHeader.class);
                            if (jsonBean.getHeader().getSucceed()) {
                                goActivity(IntoCommitActivity.class);
                                AllUtils.addActivity(HumanVerActivity.this);
                                //清空录入的信息
                                SPUtils.removeHistory("intoInfo");
                                deleteFiles(storageFolder);
                                AllUtils.finishActivity();

                                finish();

                            } else {
                                showToast(jsonBean.getHeader().getErrMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                            LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                        }
                    }
                }, ApiUtil.save_into_info);

    }


    private void reqCheckLivenessImg() {
        // Opens a new instance of this same activity with no extras, so it starts in normal mode
        // with `type` 0.
        goActivity(HumanVerActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any create or update still running, so its callback does not touch views after
        // the activity is gone.
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
    }


    private void checkBySpare(final String token) {
        LogUtils.d(TAG, "==========checkBySpare():" + intentTag);
        // Sets the item id before starting liveness, so the flow and `getItemId` both use 16.
        itemId = itemIdValue;
        reaquestPersmision();
         // Both the first and the second liveness engine report through this listener. Each
         // records the photo path in `file4Path` before continuing, because the next steps read
         // that field rather than the parameter.
         goToLFiveness(token, itemId,intentTag, new IncomeByLFLivenessListener() {


            @Override
            public void onIncomeByLFLivenessClick(int photoType, Bitmap mOriginBitmap, String filepath) {
                LogUtils.d(TAG, "===========onIncomeByLFLivenessClick::" + mOriginBitmap);
                file4Path = filepath;
                LogUtils.d(TAG, "==========:file4Path:" + file4Path);
                toCheckXSLivenData(photoType,mOriginBitmap,filepath);
            }

            @Override
            public void onIncomeByXSLivClick(int photoType, Bitmap mOriginBitmap, String filepath) {
                file4Path = filepath;
                LogUtils.d(TAG, "==========:file4Path:" + file4Path);
                toCheckXSLivenData(photoType,mOriginBitmap,filepath);
            }

        });

    }
    /**
     * In check mode the path is returned under both "filePath" and "livenessfilePath" (only when
     * it is not empty) and the activity finishes. Otherwise the server switch check decides the
     * next step.
     */
    private void toCheckXSLivenData(int photoType, Bitmap mOriginBitmap, String filepath){
        if (isCheck){
            dismissProgressDialog();
            setCancelable(true);
            Intent data = new Intent();
            //将图片每张图片路径传递至录入信息
            if (!TextUtils.isEmpty(file4Path)) {
                data.putExtra("filePath", file4Path);
            }
            if(TextUtils.equals("XSKJ",intentTag)){
                data.putExtra("livenessfilePath", file4Path);//小视原活体照路径
            }else{
                data.putExtra("livenessfilePath", file4Path);
            }
            setResult(RESULT_OK, data);
            finish();

        }else{
             // Starts the chain: switch check, then the optional hack check, then the submit-ready
             // state.
             reqCheckActivitySwitch();


        }
    }

    private void requestToken(final int type) {
        // Uses a plain map rather than the shared `ApiUtil` parameters, so only the detection type
        // is sent.
        Map<String,String> map = new HashMap<String,String>();
        map.put("detectionType", "liveness");
        OkHttpClientManager.postAsyn(ApiUtil.getLinkToken_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson mGson = new Gson();
                    JsonHeader<String> jsonBean = mGson.fromJson(response, JsonHeader.class);
                    if (jsonBean.getHeader().getSucceed()) {
                        JSONObject jb = new JSONObject(response);
                        JSONObject body = jb.getJSONObject("body");
                        if (body.has("token")) {
                            // The fetch time is stored in minutes, in the same unit as
                            // `checkHumanVerSDK`, so the five-minute reuse window compares like
                            // with like.
                            oldTokenTime = System.currentTimeMillis() / 1000 / 60;
                            ocrToken = body.getString("token");
                            // With type 1 the new token starts liveness at once. Any other type
                            // only refreshes the cached token.
                            if(type == 1){
                                checkBySpare(ocrToken);
                            }
                        } else {
                            dismissProgressDialog();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }else {
                        dismissProgressDialog();
                        showToast(jsonBean.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.getLinkToken_url);
    }

    @Override
    public int getItemId() {
        // Fixed at 16, the same value as `itemIdValue`.
        return 16;
    }

    private void initSDK(){
    }

}
