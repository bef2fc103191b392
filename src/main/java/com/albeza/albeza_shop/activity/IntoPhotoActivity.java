/*
 * Collects the photo attachments for a merchant application, uploads each one, and then either
 * submits the application or hands off to a human verification screen. Photo slots come from a
 * stored list. setDataSort reorders them and tags each with a sample image, and setData splits
 * them into ID, bank card and merchant-info grids, each with its own PhotoAdapter. A tap stores
 * the grid kind in modelFlag and the slot in mPosition, checks permissions, then opens a picker
 * screen for a result; onActivityResult passes the chosen file to uploadPic, which writes the
 * server file name back into the slot chosen by modelFlag and index. The next button joins all
 * server file names and saves them into the stored application, then chooses between human
 * verification, an update call and a new submission.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is both the next button's click listener and the checkbox's change listener, so
 * onClick and onCheckedChanged below serve only those two views.
 */
public class IntoPhotoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TitleBar titleBar;
    private ScrollGridView photoSgv;
    private ScrollGridView photoBank;
    private ScrollGridView photoMerinfo;
    private Button nextBtn;
    private CheckBox failedCb;
    /**
     * One adapter per grid; each gets its own sublist in setData and is refreshed after an upload
     * into that sublist.
     */
    private PhotoAdapter adapter,adapterBank,adapterMerInfo;
    /**
     * Full slot list loaded from storage; after setDataSort it holds only slots whose item id
     * appears in paiXu, in paiXu order.
     */
    private List<PhotoInfo.Body> datas;
    private List<PhotoInfo.Body> datasIDcard;
    private List<PhotoInfo.Body> datasBank;
    private List<PhotoInfo.Body> datasMerInfo;
    /**
     * Slot position stored by setItemClick and read by uploadPic when the upload response arrives,
     * to find the slot to fill.
     */
    private int index;
    private PhotoInfo.Body photo;
    /**
     * Card number for the auto-recognition path. It comes from the bank upload response, or from
     * the picker's result when the server sent none; onClick will not go on while it is empty
     * unless isFailed is set.
     */
    private String bankNo=null;
    /**
     * Set when the stored list contains item id 16; it shows the failure checkbox and sends the
     * next button to human verification.
     */
    private boolean isCheck=false;
    /**
     * Mirrors the unchecked state of failedCb; when true, bank uploads omit the OCR channel and
     * the stored card number is set to empty.
     */
    private boolean isFailed=false;
    private Intent scanIntent;
    private LinearLayout failedLayout;
    private AlertDialog.Builder builder ;
    AlertDialog dialog;
    File fileCamera,file;
    Bitmap bitmap=null;
    String nowPath="";
    public int width = 0;
    public int height = 0;
    private File[] files;
    private int scanRectOffset= 0;
    private List<String> filePaths;
    private TextView tvZzzp;
    private int mPosition;
    /**
     * Storage read/write and camera must all be held before a slot opens; PermissionGen requests
     * them with request code 100.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Parallel to paiXu: the drawable at index i is the sample image for the item id at paiXu[i],
     * so both arrays must keep the same length (11) and order.
     */
    private int[] defaultImage={R.drawable.sfzzm,R.drawable.sfzfm,R.drawable.scsfz,R.drawable.yhkzm,R.drawable.yyzz,R.drawable.mtz,
            R.drawable.mpz,R.drawable.dnz,R.drawable.khxkz,R.drawable.dnsyt,R.drawable.htz};
    String merchantType = "1";
    /**
     * Display order of item ids; setDataSort emits slots in this order, and setData scans at most
     * paiXu.length entries.
     */
    private int[] paiXu={9,10,8,11,12,13,30,
            14,23,27,31};
    private String allFileName = "";
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";
    private String ocr = "";
    private String ocr_spare = "";
    private String authAcqCode = "";
    /**
     * Grid tapped last: "idcard", "bank" or "merinfo"; openAlbum and uploadPic both branch on it,
     * and any other value makes both do nothing.
     */
    private String modelFlag = "idcard";

    /**
     * Caller tag read from the "tag2" extra; the value "ChoseMerchantTypeAct" makes the next
     * button call updateMerInfo instead of commitApi.
     */
    String pageTag = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_photos;
    }

    /**
     * Wires views and adapters, then builds the grids from stored data before reading intent
     * extras. failedLayout must be found before setDataSort runs, because sorting may make it
     * visible. When the stored list is null or empty, the three sublists stay null and onClick
     * reports an error.
     */
    @Override
    protected void initView() {
        titleBar = getViewById(com.albeza.albeza_shop_asbplus.R.id.title_bar);
        photoSgv = getViewById(R.id.sgv_into_photos);
        photoBank = getViewById(R.id.sgv_into_photos_bank);
        photoMerinfo = getViewById(R.id.sgv_into_photos_mer);
        nextBtn = getViewById(R.id.btn_into_next);
        failedCb = getViewById(R.id.cb_scan_failed);
        adapter = new PhotoAdapter(this);
        adapterBank = new PhotoAdapter(this);
        adapterMerInfo = new PhotoAdapter(this);
        failedLayout = getViewById(R.id.layout_scan_failed);
        tvZzzp = (TextView) getViewById(R.id.tv_zzzp);//暂未使用

        photoSgv.setAdapter(adapter);
        photoBank.setAdapter(adapterBank);
        photoMerinfo.setAdapter(adapterMerInfo);
        datas = SPUtils.getList("ariList");
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        // Read once here; it decides which merchant-info slots setData keeps and whether license
        // fields are submitted.
        merchantType = intoInfo.getMerchantType();
        if (datas!=null && datas.size() > 0){
            //添加图片展示
            setDataSort();
            setData();
        }
        // Reads the inherited bundle field; setItemClick and reqAutoChannel later replace that
        // field with new bundles.
        pageTag = bundle.getString("tag2","");
        // Creates the camera folder under the SD card path when missing; mkdirs also creates any
        // missing parent folders.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, "albeza");
        if (!fileCamera.exists()){
            fileCamera.mkdirs();
        }
        // These values are passed on to the picker screen and sent with the submission; missing
        // keys fall back to empty strings, but getExtras() itself must be non-null.
        ocr = getIntent().getExtras().getString("ocr","");
        autoMbpChannel = getIntent().getExtras().getString("tag","");
        authAcqCode = getIntent().getExtras().getString("authAcqCode","");
    }

    /**
     * Each grid listener records its grid kind and the tapped position before calling
     * setPermission, because the permission callback openAlbum takes no arguments and reads these
     * fields.
     */
    @Override
    protected void eventOnClick() {
        nextBtn.setOnClickListener(this);
        failedCb.setOnCheckedChangeListener(this);
        photoSgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modelFlag = "idcard";
                mPosition = position;
                setPermission();
            }
        });

        photoBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modelFlag = "bank";
                mPosition = position;
                setPermission();
            }
        });

        photoMerinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modelFlag = "merinfo";
                mPosition = position;
                setPermission();
            }
        });
    }

    /**
     * Opens the tapped slot at once when all PERMISSIONS are held. Otherwise it shows an
     * explanation dialog whose positive button requests them with code 100; the negative button
     * does nothing. Exceptions are printed and the tap is dropped.
     */
    private void setPermission(){
        try{
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CommomDialog.with(mContext).setTitle("温馨提醒").setMessage(getString(R.string.permissionmessage)).setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View dialog) {
                        //给予权限
                        PermissionGen.needPermission(IntoPhotoActivity.this, 100, PERMISSIONS);
                    }

                    @Override
                    public void onNegativeClick(View dialog) {

                    }
                    //显示
                }).show();
            } else {
                openAlbum();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hands the result to PermissionGen, which calls the method annotated for code 100: openAlbum
     * when granted, openAlbumFail when denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(IntoPhotoActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Runs both directly from setPermission and as PermissionGen's success callback. It picks the
     * sublist by modelFlag and opens the slot at mPosition.
     */
    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        if(TextUtils.equals(modelFlag , "idcard")){
            setItemClick(mPosition,datasIDcard);
        }else if(TextUtils.equals(modelFlag , "bank")){
            setItemClick(mPosition,datasBank);
        }else if(TextUtils.equals(modelFlag , "merinfo")){
            setItemClick(mPosition,datasMerInfo);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside taps. Its positive button opens
     * the system app-details page for the hard-coded package name so permissions can be granted by
     * hand; the negative button only closes it.
     */
    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_asbplus", null);
        intent.setData(uri);
        startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * requestCode is not checked: every RESULT_OK result with data goes to uploadPic, including
     * the signature screen's, which also uses request code 103. A null data intent is ignored even
     * when the result is OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == data) {
            return;
        }
        if (resultCode == RESULT_OK) {
            uploadPic(data);
        }
    }

    /**
     * Splits the sorted list into the three grids by item id, scanning only the first min(size,
     * 11) entries; for example, 14 stored slots give 11 scanned. Ids 9, 10 and 8 go to the ID grid
     * and 11 to the bank grid. For the remaining listed ids, merchantType filters: "1" keeps only
     * 13, 14 and 27; "2" keeps 12, 13, 30, 14 and 31; any other type keeps all but 27.
     */
    private void setData() {
        datasIDcard = new ArrayList<>();
        datasBank = new ArrayList<>();
        datasMerInfo = new ArrayList<>();
        PhotoInfo photoInfo=new PhotoInfo();
        int length=paiXu.length;
        int size=datas.size();
        int arrSize=size<=length?size:length;
        for (int i = 0; i < arrSize; i++) {
            if (datas.get(i).getItem_id() == 9 || datas.get(i).getItem_id() == 10 || datas.get(i).getItem_id() == 8) {
                datasIDcard.add(datas.get(i));
            } else if(datas.get(i).getItem_id() == 11){
                datasBank.add(datas.get(i));
            }else if(datas.get(i).getItem_id() == 12
                    || datas.get(i).getItem_id() == 13 || datas.get(i).getItem_id() == 30
                    || datas.get(i).getItem_id() == 14
                    || datas.get(i).getItem_id() == 23
                    || datas.get(i).getItem_id() == 27
                    || datas.get(i).getItem_id() == 31){
                if (TextUtils.equals(merchantType, "1")) {
                    if (datas.get(i).getItem_id() == 13
                            || datas.get(i).getItem_id() == 14
                            || datas.get(i).getItem_id() == 27) {
                        datasMerInfo.add(datas.get(i));
                    }
                } else if (TextUtils.equals(merchantType, "2")) {
                    if (datas.get(i).getItem_id() == 23
                            || datas.get(i).getItem_id() == 27) {
                    } else {
                        datasMerInfo.add(datas.get(i));
                    }
                } else {
                    if (datas.get(i).getItem_id() == 27) {
                    } else {
                        datasMerInfo.add(datas.get(i));
                    }
                }
            }
        }
        // Each adapter receives its sublist; uploadPic later edits entries of these same lists and
        // calls notifyDataSetChanged on the matching adapter.
        adapter.setList(datasIDcard);
        adapterBank.setList(datasBank);
        adapterMerInfo.setList(datasMerInfo);
    }

    /**
     * Opens the screen for one slot with request code 103 and records index so the upload result
     * lands in this slot. Item 31 goes to IntoSignActivity with only its id and name. Every other
     * item goes to ChooseImageActivity with its current file path when set, its sample and remark,
     * the recognition flags and the channel values.
     */
    private void setItemClick(int position, List<PhotoInfo.Body> datas) {
        // A fresh bundle replaces the inherited field, so values from an earlier slot, such as
        // filePath, do not carry over to this one.
        bundle = new Bundle();
        index = position;
        String filaPath = datas.get(position).getFilaPath();
        if (datas.get(position).getItem_id()==31){
            bundle.putInt("itemId",datas.get(position).getItem_id());
            bundle.putString("itemName",datas.get(position).getItem_name());
            goActivityForResult(IntoSignActivity.class, bundle, 103);
        }else{
            if (!TextUtils.isEmpty(filaPath)) {
                bundle.putString("filePath", filaPath);
            }
            bundle.putInt("itemId",datas.get(position).getItem_id());
            bundle.putString("itemName",datas.get(position).getItem_name());
            bundle.putString("photo",datas.get(position).getPhoto());
            bundle.putString("remark",datas.get(position).getRemark());
            bundle.putBoolean("isCheck",isCheck);
            bundle.putBoolean("isFailed",isFailed);
            bundle.putString("ocr",ocr);
            bundle.putString("tag",autoMbpChannel);
            bundle.putString("authAcqCode",authAcqCode);
            goActivityForResult(ChooseImageActivity.class, bundle, 103);
        }
    }

    //按照paiXu顺序排序
    private void setDataSort(){
        //排序后集合
        List<PhotoInfo.Body> swapList = new ArrayList<>();
        // The outer loop runs over paiXu and the inner loop over the slots, so the result follows
        // paiXu order, and a stored id that appears twice is added twice. Each matched slot gets
        // the sample drawable at the same paiXu index; for example, id 11 at index 3 gets
        // defaultImage[3]. Any pass that meets id 16 sets isCheck and shows the failure checkbox,
        // while slot 16 itself and any id not in paiXu are left out of the result.
        int length = paiXu.length;
        int size = datas.size();
        for (int i = 0; i < length; i++) {
            for (int x = 0; x < size; x++) {
                //id一致 顺序好的图片集合创建完成
                if(datas.get(x).getItem_id() == paiXu[i]){
                    //type是ID ，获取到对应图片资源，添加到集合提供前面界面展示
                    datas.get(x).setExample_photo(defaultImage[i]);
                    swapList.add(datas.get(x));
                }else{
                    //判断自动识别标记
                    if(datas.get(x).getItem_id() == 16){
                        isCheck=true;
                        if (datas != null && datas.size() > 0){
                            failedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        //已得到更新好的集合，无需原集合
        datas.clear();
        //引用更新
        datas = swapList;
    }

    /**
     * Requires a server file name for every ID and bank slot, and for every merchant-info slot not
     * marked "0" in requiredStr. It stops at the first missing one with a prompt naming it;
     * optional slots are added only when uploaded. Names are joined with commas and the last comma
     * is cut, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg", and the result is stored as allFileName.
     */
    @Override
    public void onClick(View v) {
        StringBuffer sb = new StringBuffer();
        // Reset on every tap; its size is later passed to SPUtils.removeList after a successful
        // submission.
        filePaths = new ArrayList<>();
        // Null means setData never ran because the stored list was empty. datasBank and
        // datasMerInfo are created together with it, so this one check covers all three loops.
        if (datasIDcard == null) {
            showToast(getString(R.string.exception_getdata));
            return;
        }

        for(PhotoInfo.Body photoInfo:datasIDcard) {
            String photo = photoInfo.getService_pic_name();
            if (TextUtils.isEmpty(photo)){
                showToast("请添加"+ photoInfo.getItem_name());
                return;
            }
            sb.append(photoInfo.getService_pic_name());
            sb.append(",");
        }

        for(PhotoInfo.Body photoInfo:datasBank) {
            String photo = photoInfo.getService_pic_name();
            if (TextUtils.isEmpty(photo)){
                showToast("请添加"+ photoInfo.getItem_name());
                return;
            }
            sb.append(photoInfo.getService_pic_name());
            sb.append(",");
        }

        for(PhotoInfo.Body photoInfo:datasMerInfo) {
            // A requiredStr of "0" marks an optional slot; null or any other value counts as
            // required.
            if (photoInfo.getRequiredStr() != null && photoInfo.getRequiredStr().equals("0")){//不是必传项
                if (!TextUtils.isEmpty(photoInfo.getService_pic_name())){
                    sb.append(photoInfo.getService_pic_name());
                    sb.append(",");
                }
            } else {
                String photo = photoInfo.getService_pic_name();
                if (TextUtils.isEmpty(photo)){
                    showToast("请添加"+ photoInfo.getItem_name());
                    return;
                }
                sb.append(photoInfo.getService_pic_name());
                sb.append(",");
            }
        }

        allFileName = sb.toString().substring(0, sb.toString().length() - 1);
        // The joined names are saved into the stored application before branching, so the later
        // screens and calls that read IntoInfo see them.
        IntoInfo intoInfo1=SPUtils.getIntoInfo();
        intoInfo1.setAllFileName(allFileName);
        SPUtils.saveIntoInfo(intoInfo1);
        // With auto-recognition on, a card number is needed unless the user opted out through
        // failedCb. The stored cardAccountNo becomes "" on opt-out and bankNo otherwise, and the
        // flow goes on in HumanVerActivity instead of submitting here.
        if (isCheck){
            if (!isFailed && TextUtils.isEmpty(bankNo)) {
                showToast("银行卡号获取异常,请取消自动识别按钮");
                return;
            }
            IntoInfo intoInfo=SPUtils.getIntoInfo();
            if(intoInfo!=null){
                if (isFailed) {
                    intoInfo.setCardAccountNo("");
                } else {
                    intoInfo.setCardAccountNo(bankNo);
                }
                SPUtils.saveIntoInfo(intoInfo);
            }
            JumpToHumanVerAct();
        }else{
            //如果来自changetypeact页面提交，调用更新商户信息接口
            if(TextUtils.equals("ChoseMerchantTypeAct",pageTag)){
                updateMerInfo();
            }else{
                commitApi();
            }
        }
    }

    /**
     * 请求自动识别通道
     */
    private void reqAutoChannel() {
        // Asks the server for recognition channels with empty merchantNo and bpId. On success with
        // an autoMbpChannel in the body, ChannelUtil picks between each primary and spare value,
        // and the chosen values go with pageTag to HumanVerActivity. A missing channel, a parse
        // failure or a network error shows the network error toast; a failed header shows its
        // errMsg.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", "");
        params.put("bpId", "");
        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String str, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : "+response);
                dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // getJSONObject, getBoolean and getString throw when a key is absent, which
                    // lands in the catch below and shows the network error toast.
                    JSONObject headerJson = jsonObject.getJSONObject("header");
                    boolean succeed = headerJson.getBoolean("succeed");
                    String errMsg = headerJson.getString("errMsg");
                    if (succeed){
                        JSONObject body = jsonObject.getJSONObject("body");
                        if (body.has("autoMbpChannel")) {
                            bundle = new Bundle();
                            autoMbpChannel = body.getString("autoMbpChannel");
                            autoMbpChannel_spare = body.optString("autoMbpChannel_spare");
                            ocr = body.optString("ocr");
                            ocr_spare = body.optString("ocr_spare");
                            // Overwrites the ocr and channel values read from the intent in
                            // initView, so later submissions send the server's choice.
                            ocr = ChannelUtil.getCheckOcrChannel(ocr,ocr_spare);
                            autoMbpChannel = ChannelUtil.getCheckAutoMbChannel(autoMbpChannel,autoMbpChannel_spare);
                            bundle.putString("tag",autoMbpChannel);
                            bundle.putString("tag2",pageTag);
                            bundle.putString("ocr",ocr);
                            goActivity(HumanVerActivity.class,bundle);
                        } else {
                            showToast(getString(R.string.network_err));
                        }
                    }else{
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }
            }
        });
    }

    /**
     * Sends the picked file as multipart field "file" to uploadImage, tagged with that same URL.
     * On success the returned fileName, and for the bank grid the returned accountNo, are written
     * into the slot picked by modelFlag and index, and that grid's adapter is refreshed.
     */
    private void uploadPic(final Intent data) {
        String imgFile = data.getStringExtra("filePath");
        Map<String, String> params = ApiUtil.getParams();

        // Read as a string extra, so the picker has to return itemId as a String; it is compared
        // with "11", the bank card item, both here and after the upload.
        String itemId=data.getStringExtra("itemId");
        if (!isFailed){
            if (TextUtils.equals(itemId, "11")){
                params.put("ocrChannelCode",ocr);
            }
        }
        showProgressDialog();
        try {
            // A null filePath extra makes the File constructor throw NullPointerException, which
            // the outer catch handles by hiding the progress dialog and showing a data error.
            File file = new File(imgFile);
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, file, "file", params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d(response);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        JSONObject headerJson = jsonObject.getJSONObject("header");
                        boolean succeed = headerJson.getBoolean("succeed");
                        String errMsg = headerJson.getString("errMsg");
                        if (succeed) {
                            if (jsonObject.has("body")) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("body");
                                String fileName = "";
                                fileName = jsonObject2.optString("fileName");
                                if(TextUtils.equals(modelFlag , "idcard")){
                                    photo = datasIDcard.get(index);
                                    photo.setFilaPath(imgFile);
                                    photo.setService_pic_name(fileName);
                                    adapter.notifyDataSetChanged();
                                }else if(TextUtils.equals(modelFlag , "bank")){
                                    // optString returns "" when accountNo is absent, which clears
                                    // any earlier number; the fallback below may fill it again.
                                    bankNo = jsonObject2.optString("accountNo");
                                    photo = datasBank.get(index);
                                    photo.setFilaPath(imgFile);
                                    photo.setService_pic_name(fileName);
                                    adapterBank.notifyDataSetChanged();
                                }else if(TextUtils.equals(modelFlag , "merinfo")){
                                    photo = datasMerInfo.get(index);
                                    photo.setFilaPath(imgFile);
                                    photo.setService_pic_name(fileName);
                                    adapterMerInfo.notifyDataSetChanged();
                                }

                                // Falls back to the number returned by the picker screen, only
                                // while auto-recognition is on, the user has not opted out and the
                                // server gave none.
                                if (TextUtils.equals(data.getStringExtra("itemId"), "11")) {
                                    //服务端未返回卡号时取相机扫描的银行卡号
                                    if (isCheck && !isFailed && TextUtils.isEmpty(bankNo)) {
                                        bankNo = data.getStringExtra("bankNo");
                                    }
                                }
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            },ApiUtil.uploadImage);
        }catch (Exception e){
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
        }
    }

    /**
     * 提交进件信息
     */
    private void commitApi() {
        // The button stays disabled until a response arrives; the error callback, any parsed
        // response and a parse failure turn it back on.
        nextBtn.setEnabled(false);
        // Most fields come from the stored application; a blank merchant type there is sent as
        // "1".
        IntoInfo datas= SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", datas.getMerchantName());
        params.put("address", datas.getArea()+"-"+datas.getAddress());
        if (!TextUtils.isEmpty(datas.getMerchantType())) {
            params.put("merchantType", datas.getMerchantType());
        } else {
            params.put("merchantType", "1");
        }
        params.put("businessExtendType", "MER_MCC");
        params.put("id_card_no", datas.getId_card_no());
        params.put("account_no", datas.getAccoun_no());
        params.put("bankMobilePhone", datas.getBankMobilePhone());
        params.put("bank_name", datas.getBank_name());
        params.put("account_name", datas.getAccount_name());
        params.put("account_type", "对私");
        params.put("zh_name", datas.getZh_name());
        params.put("zh_address", datas.getZh_address());
        params.put("business_type", datas.getBusiness_type());
        params.put("industryType", datas.getIndustryType());
        params.put("bpId", datas.getBpId());
        params.put("cnaps_no", datas.getCnaps_no());
        //regType 注册类型 0 SN机 1 串码通
        int regType = datas.getRegType();
        // Any regType other than 0 or 1 sends neither sn nor pasmNo.
        switch (regType){
            case 0://sn
                params.put("sn", datas.getSn());
                break;
            case 1://pasm
                params.put("pasmNo", datas.getPasmNo());
                break;
        }
        params.put("agentNo", datas.getAgentNo());
        params.put("parentNode", datas.getParentNode());
        params.put("merchantNo", "");
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type","1");
        //判断是否下级员工自主进件
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")){
            params.put("perAgent",UserData.getUserDataInSP().getPerAgent());//1是员工自主进件，其他不是
            params.put("hpId",UserData.getUserDataInSP().getHpId());
            params.put("userCode",UserData.getUserDataInSP().getUserCode());
        }
        params.put("autoMbpChannel", autoMbpChannel);//默认空
        params.put("ocr",ocr);
        if (!TextUtils.isEmpty(authAcqCode)){
            params.put("authAcqCode",authAcqCode);
        }
        // License name, number and area are sent only when the merchantType field read in initView
        // is "2" or "3"; the area is sent as area and detail joined by "-".
        if (!TextUtils.equals(merchantType, "1")) {
            if (TextUtils.equals(merchantType, "2") || TextUtils.equals(merchantType, "3")) {
                params.put("licenseName", datas.getLicenseName());
                params.put("licenseNo", datas.getLicenseNo());
                params.put("licenseArea", datas.getLicenseArea() + "-" + datas.getLicenseAreaDetail());
            }
        }
        // allFileName is filled by onClick, so this call depends on running after that join.
        params.put("picAttachment", allFileName);
        Log.d("commit"," datas >>> "+datas.toString());
        showProgressDialog("提交数据中，请稍等");
        setCancelable(false);
        try {
            OkHttpClientManager.postAsyn(ApiUtil.save_into_info, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    JSONObject jsonObject=null;
                    if (response != null ) {
                        try {
                            Log.d("human", " 提交：" + response.toString());
                            jsonObject = new JSONObject(response);
                            JSONObject headerObject = jsonObject.getJSONObject("header");
                            boolean succeed = headerObject.getBoolean("succeed");
                            String errorMsg = headerObject.getString("errMsg");
                            // The header message is shown whenever it is present, on success as
                            // well as failure.
                            if (errorMsg != null) {
                                showToast(errorMsg);
                            }
                            nextBtn.setEnabled(true);
                            if (succeed) {
                                // getString throws when merchantNo or authCode is absent, which
                                // skips the navigation and shows a data error; each returned value
                                // is saved to the stored user only when non-empty.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("body");
                                String merchantNo= jsonObject1.getString("merchantNo");
                                String authCode= jsonObject1.getString("authCode");
                                if (!TextUtils.isEmpty(merchantNo)){
                                    UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                    UserData.getUserDataInSP().saveUserInfo();
                                }
                                if (!TextUtils.isEmpty(authCode)){
                                    UserData.getUserDataInSP().setAuthCode(authCode);
                                    UserData.getUserDataInSP().saveUserInfo();
                                }
                                // After IntoCommitActivity opens, this screen is added to the
                                // AllUtils list before AllUtils.finishActivity runs, and the
                                // stored photo list and "intoInfo" history are removed.
                                goActivity(IntoCommitActivity.class);
                                AllUtils.addActivity(IntoPhotoActivity.this);
                                SPUtils.removeList(filePaths.size(), "PhotoList");
                                SPUtils.removeHistory("intoInfo");
                                AllUtils.finishActivity();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            nextBtn.setEnabled(true);
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                }
            }, ApiUtil.save_into_info);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 提交更新商户信息
     */
    private void updateMerInfo() {
        // Mirrors commitApi for an existing merchant. It also sends the cardAccountNo saved by
        // onClick and the stored user's merchantNo, and sends the names under "attachment". It
        // adds no sn, pasmNo, agentNo, parentNode or perAgent fields.
        nextBtn.setEnabled(false);
        IntoInfo datas= SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", datas.getMerchantName());
        params.put("address", datas.getArea()+"-"+datas.getAddress());
        if (!TextUtils.isEmpty(datas.getMerchantType())) {
            params.put("merchantType", datas.getMerchantType());
        } else {
            params.put("merchantType", "1");
        }
        params.put("businessExtendType", "MER_MCC");
        params.put("id_card_no", datas.getId_card_no());
        params.put("account_no", datas.getAccoun_no());
        params.put("bankMobilePhone", datas.getBankMobilePhone());
        params.put("cardAccountNo", datas.getCardAccountNo());
        params.put("bank_name", datas.getBank_name());
        params.put("account_name", datas.getAccount_name());
        params.put("account_type", "对私");
        params.put("zh_name", datas.getZh_name());
        params.put("zh_address", datas.getZh_address());
        params.put("business_type", datas.getBusiness_type());
        params.put("industryType", datas.getIndustryType());
        params.put("bpId", datas.getBpId());
        params.put("cnaps_no", datas.getCnaps_no());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type","1");
        params.put("autoMbpChannel", autoMbpChannel);//默认空
        params.put("ocr",ocr);
        if (!TextUtils.isEmpty(authAcqCode)){
            params.put("authAcqCode",authAcqCode);
        }
        if (!TextUtils.equals(merchantType, "1")) {
            if (TextUtils.equals(merchantType, "2") || TextUtils.equals(merchantType, "3")) {
                params.put("licenseName", datas.getLicenseName());
                params.put("licenseNo", datas.getLicenseNo());
                params.put("licenseArea", datas.getLicenseArea() + "-" + datas.getLicenseAreaDetail());
            }
        }
        params.put("attachment", allFileName);
        // signData is computed after every other key is in params and is added last, so the
        // signature covers all of them but not itself; a parameter added after this line would not
        // be signed.
        params.put("signData", AllUtils.sortASCIISign(params,"YOUR_SIGN_KEY"));
        Log.d("commit"," datas >>> "+datas.toString());
        showProgressDialog();
        setCancelable(false);
        // The request is tagged with save_into_info, the same tag commitApi uses, so the cancel in
        // onDestroy reaches it too.
        OkHttpClientManager.postAsyn(ApiUtil.merchant_updateMerchant_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                nextBtn.setEnabled(true);
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    // Only the header is read; a null response or missing header throws into the
                    // catch, which turns the button back on.
                    JsonHeader bean=gson.fromJson(response,JsonHeader.class);
                    if (bean.getHeader().getSucceed()){
                        goActivity(IntoCommitActivity.class);
                        AllUtils.addActivity(IntoPhotoActivity.this);
                        SPUtils.removeList(filePaths.size(), "PhotoList");
                        SPUtils.removeHistory("intoInfo");
                        AllUtils.finishActivity();
                        finish();
                    }else{
                        nextBtn.setEnabled(true);
                        showToast(bean.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.exception_getdata));
                    LogUtils.d("commitApi() " +getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.save_into_info);
    }

    /**
     * The checkbox means auto-recognition stays on: unchecking sets isFailed and shows a notice
     * dialog, and checking clears isFailed with no dialog.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isFailed=!isChecked;
        if (!isChecked){
            DialogUtils.dialogMerAppShow(mContext,"审核提示",getString(R.string.dialog_cancel_auto_rec));
        }
    }

    /**
     * Cancels pending requests tagged save_into_info; uploads carry the uploadImage tag and are
     * not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
    }

    /**
     * 跳转人工实名认证
     */
    private void JumpToHumanVerAct(){
        // Adds this screen to the AllUtils list before leaving and passes the channel, ocr,
        // pageTag and authAcqCode to HumanVerActivity. Unlike reqAutoChannel, it uses the values
        // already held and makes no server call.
        Bundle bundle = new Bundle();
        AllUtils.addActivity(this);
        bundle.putString("tag",autoMbpChannel);
        bundle.putString("tag2",pageTag);
        bundle.putString("ocr",ocr);
        bundle.putString("authAcqCode",authAcqCode);
        goActivity(HumanVerActivity.class,bundle);
    }

}
