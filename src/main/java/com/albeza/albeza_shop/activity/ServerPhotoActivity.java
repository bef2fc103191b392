/*
 * Runs the screen for re-shooting photos that a reviewer sent back. It takes photo items and
 * account items from the launching bundle, orders the photos and splits them into three grids, and
 * returns the edited lists when the user confirms. Tapping a grid cell records the grid and
 * position, checks storage and camera permissions, and, for items with status 2, opens a capture
 * screen chosen by mri_id. A returned image is uploaded. A plain photo then updates its item at
 * once, while one carrying a liveness file first goes through an activity-switch request and
 * possibly a liveness check before the merchant-info item is accepted or reset.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoServerAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fields carry state across the asynchronous steps. modelFlag and mPosition carry the tapped cell
 * across the permission prompt. livenessPosition, livenessImagePath, livenessResult and
 * servicePicName carry an upload across the two follow-up requests.
 */
public class ServerPhotoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final static String TAG = "ServerPhotoActivity";

    /**
     * Photo items from the bundle. After setDataSort this field points at a new list that holds
     * only items whose mri_id appears in paiXu, in paiXu order, and this list is the one returned
     * on confirm.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datas;
    /**
     * Account items from the bundle. getPrayerAllIsUpdate reads them, checkPrayerAllIsUpdate marks
     * them, and they are returned on confirm.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datasItemPrayerBean;
    /**
     * One adapter per grid: id card, bank and merchant info, each fed by its own sublist in
     * setData.
     */
    private PhotoServerAdapter adapter, adapterBank, adapterMerInfo;
    /**
     * Position tapped in whichever grid modelFlag names. It indexes that grid's own sublist, not
     * datas.
     */
    private int mPosition;

    private ScrollGridView photoSgv, photoBank, photoMerinfo;
    private Button btnConfirm;
    private CheckBox failedCb;
    private LinearLayout failedLayout;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private String bankNo = "";
    /**
     * Per-grid sublists built by setData. They hold the same item objects as datas, so setters
     * called through them change what confirm returns.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datasIDcard; // 要拍摄图片的集合
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datasBank; // 要拍摄图片的集合
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datasMerInfo; // 要拍摄图片的集合

    private TextView tvZzzp;
    private int[] defaultImage = {R.drawable.sfzzm, R.drawable.sfzfm, R.drawable.scsfz, R.drawable.yhkzm,
        R.drawable.yyzz, R.drawable.mtz,
        R.drawable.mpz, R.drawable.dnz,
        R.drawable.khxkz, R.drawable.dnsyt,
        R.drawable.icon_auth_shoushi0, R.drawable.htz
    };

    // 照片按mri_id的显示顺序
    private String[] paiXu = {
            "9", "10", "8",
            "11",
            "12", "13", "30", "14", "23", "27", "16", "31" };

    private String type = "";
    /**
     * Set in eventOnClick when any photo item has mri_id 16. It is passed to capture screens and,
     * for item 11, lets the bankNo returned by the capture screen replace the one from the upload
     * response.
     */
    private boolean isCheck = false;
    /**
     * Inverse of the failure checkbox once onCheckedChanged has run. When true, uploads of item 11
     * omit ocrChannelCode and the bankNo returned by the capture screen is ignored.
     */
    private boolean isFailed = false;
    private String livenessResult = "";
    private boolean checkSuccess = false;
    /**
     * -1 when no liveness check is pending; otherwise the index in datasMerInfo of the item being
     * checked.
     */
    private int livenessPosition = -1;
    private String livenessImagePath = "";

    /**
     * Sent as tag to capture screens and as autoMbpChannel to the liveness check.
     */
    private String autoChannel = "";
    private ServerPhotoInfo.BodyBean.ItemPhotoBean info;
    /**
     * File name the server returned for the last upload, stored on the item once it is accepted.
     */
    private String servicePicName = "";

    /**
     * The same array is used both to test and to request the permissions, so all three must be
     * held before a capture screen opens.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
    /**
     * Grid tapped last: idcard, bank or merinfo. openAlbum and uploadPic both branch on it, so it
     * must still name the tapped grid when the capture result arrives.
     */
    private String modelFlag = "idcard";
    private String merchantType = "1";// 商户类型
    /**
     * True when an account item with mri_id 3, 15 or 4 was already updated on arrival. It lets
     * item 11 pass checkTakePhoto1 without a new photo.
     */
    private boolean ItemPrayerIsUpdate = false;
    private String autoMbpChannel_spare = "";
    /**
     * OCR channel code from the bundle. It is forwarded to capture screens and, for item 11, to
     * the upload.
     */
    private String ocr = "";
    private String ocr_spare = "";

    /**
     * Order matters here. The adapters must exist before setData fills them. setDataSort must run
     * before setData, because setData parses each mri_id as an int and the sort keeps only the
     * numeric ids listed in paiXu. checkIsShowBtn then scans the sorted list.
     */
    @Override
    protected void initView() {

        // Unchecked casts, so the extras must have been put as lists of these bean types. Both
        // lists are iterated later without a null check, so both extras must be present.
        datas = (ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) bundle.getSerializable("photo");
        datasItemPrayerBean = (ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        autoChannel = bundle.getString("autoChannel", "");
        ocr = bundle.getString("ocr", "");
        isFailed = bundle.getBoolean("isFailed", false);
        merchantType = bundle.getString("merchantType", "1");
        type = bundle.getString("tag");
        photoSgv = (ScrollGridView) getViewById(R.id.sgv_into_photos);
        photoBank = (ScrollGridView) getViewById(R.id.sgv_into_photos_bank);
        photoMerinfo = (ScrollGridView) getViewById(R.id.sgv_into_photos_mer);
        btnConfirm = (Button) getViewById(R.id.btn_into_next);
        failedCb = (CheckBox) getViewById(R.id.cb_scan_failed);
        failedLayout = (LinearLayout) getViewById(R.id.layout_scan_failed);
        tvZzzp = (TextView) getViewById(R.id.tv_zzzp);
        adapter = new PhotoServerAdapter(mContext, type);
        adapterBank = new PhotoServerAdapter(mContext, type);
        adapterMerInfo = new PhotoServerAdapter(mContext, type);
        photoSgv.setAdapter(adapter);
        photoBank.setAdapter(adapterBank);
        photoMerinfo.setAdapter(adapterMerInfo);
        setDataSort();
        setData();
        checkIsShowBtn();
        getPrayerAllIsUpdate();
    }

    /**
     * Sets ItemPrayerIsUpdate when any account item with mri_id 3, 15 or 4 is already marked
     * updated. The flag is never cleared here, so one match is enough: items [3 not updated, 15
     * updated] give true.
     */
    private void getPrayerAllIsUpdate() {
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : datasItemPrayerBean) {
            if ("3".equals(bean.getMri_id())) {
                if (bean.isUpdate()) {
                    ItemPrayerIsUpdate = true;
                }
            }
            if ("15".equals(bean.getMri_id())) {
                if (bean.isUpdate()) {
                    ItemPrayerIsUpdate = true;
                }
            }
            if ("4".equals(bean.getMri_id())) {
                if (bean.isUpdate()) {
                    ItemPrayerIsUpdate = true;
                }
            }
        }
    }

    @Override
    protected void eventOnClick() {
        // Each listener stores the grid and position before calling setPermission, because the
        // permission dialog is asynchronous and openAlbum reads these fields later.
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
        btnConfirm.setOnClickListener(this);
        // Stops at the first item with mri_id 16; isCheck stays false when there is none.
        for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : datas) {
            if ("16".equals(bean.getMri_id())) {
                isCheck = true;
                break;
            }
        }

        failedCb.setOnCheckedChangeListener(this);

    }

    /**
     * Both checks must pass, in this order. Each check also marks related items as updated, so the
     * lists put in the result carry those marks. The caller receives datas, the account list,
     * bankNo and isFailed with RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_into_next:
            if (!checkTakePhoto())
                return;
            if (!checkTakePhoto1())
                return;
            Intent intent = new Intent();
            intent.putExtra("photo", (Serializable)datas);
            intent.putExtra("account", (Serializable)datasItemPrayerBean);
            intent.putExtra("bankNo", bankNo);
            intent.putExtra("isFailed", isFailed);
            setResult(RESULT_OK, intent);
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * If any of the three permissions is missing, shows a dialog whose positive button requests
     * them under code 100. A grant then reaches openAlbum through the PermissionSuccess
     * annotation, and the negative button leaves the tap without effect. With every permission
     * already held, openAlbum is called directly.
     */
    private void setPermission() {
        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CommomDialog.with(mContext).setTitle("温馨提醒")
                    .setMessage(getString(R.string.permissionmessage))
                    .setOnCommomDialogListener(
                            new CommomDialog.OnCommomDialogListener() {
                        @Override
                        public void onPositiveClick(View view) {
                            PermissionGen.needPermission(ServerPhotoActivity.this,
                                    100, PERMISSIONS);
                        }

                        @Override
                        public void onNegativeClick(View view) {
                        }
                    }).show();
            } else {
                openAlbum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the result to PermissionGen, which calls the method annotated for request code 100:
     * openAlbum on success, openAlbumFail on denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    /**
     * Picks the tapped grid's sublist from modelFlag and opens the item at mPosition. An
     * unrecognised flag does nothing.
     */
    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        if (TextUtils.equals(modelFlag, "idcard")) {
            setItemClick(mPosition, datasIDcard);
        } else if (TextUtils.equals(modelFlag, "bank")) {
            setItemClick(mPosition, datasBank);
        } else if (TextUtils.equals(modelFlag, "merinfo")) {
            setItemClick(mPosition, datasMerInfo);
        }

    }

    /**
     * Runs when the request is denied. The positive button opens the system application-details
     * settings screen for a fixed package name, and the negative button only closes the dialog.
     */
    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting),
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_asbplus", null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            })
            .setNegativeButton(getString(R.string.permission_cancel),
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            })
            .show();
    }

    // 回调获取信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with non-null data starts an upload, so a cancelled capture leaves the
        // item as it was. requestCode is passed on as the item's index in the current grid's
        // sublist.
        switch (resultCode) {
        case RESULT_OK:
            if (data != null) {
                uploadPic(data, requestCode);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only items with status 2 react to a tap; other items stay read-only. The target depends on
     * mri_id: 16 opens HumanVerActivity, 31 opens IntoSignActivity, and any other id opens
     * ChooseImageActivity. The position given to goActivityForResult comes back as the requestCode
     * that uploadPic uses as an index.
     */
    private void setItemClick(int position, List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datas) {
        if ("2".equals(datas.get(position).getStatus())) {
            Bundle bundle = new Bundle();
            String path = datas.get(position).getFilaPath();
            if (!TextUtils.isEmpty(path))
                bundle.putString("filePath", path);
            // Integer.parseInt would throw on a non-numeric id. Ids that reach here matched a
            // numeric paiXu entry in setDataSort.
            bundle.putInt("itemId", Integer.parseInt(datas.get(position).getMri_id()));
            bundle.putString("itemName", datas.get(position).getItem_name());
            bundle.putString("photo", datas.get(position).getPhoto());
            bundle.putString("remark", datas.get(position).getRemark());
            bundle.putBoolean("isCheck", isCheck);
            bundle.putBoolean("isFailed", isFailed);
            bundle.putString("tag", autoChannel);
            bundle.putString("ocr", ocr);
            if ("16".equals(datas.get(position).getMri_id())) {
                bundle.putString("tag", autoChannel);
                goActivityForResult(HumanVerActivity.class, bundle, position);
            } else if ("31".equals(datas.get(position).getMri_id())) {
                goActivityForResult(IntoSignActivity.class, bundle, position);
            } else {
                goActivityForResult(ChooseImageActivity.class, bundle, position);
            }
        }
    }

    /**
     * Walks paiXu and, for each id, appends every item with that mri_id. Items therefore follow
     * paiXu order, duplicates are kept, and ids not in paiXu are dropped: ids [11, 16, 9, 5]
     * become [9, 11, 16]. Each kept item gets the loading drawable as its example photo.
     */
    private void setDataSort() {
        int j = 0;
        List<ServerPhotoInfo.BodyBean.ItemPhotoBean> list = new ArrayList<>();
        int length = paiXu.length;
        int size = datas.size();
        for (int i = 0; i < length; i++) {
            for (j = 0; j < size; j++) {
                if (datas.get(j).getMri_id().equals(paiXu[i])) {
                    datas.get(j).setExample_photo(R.drawable.photo_loading);
                    list.add(datas.get(j));
                }
            }
        }
        // Empties the bundle's list, then points datas at the new list, which still holds the same
        // item objects.
        datas.clear();
        datas = list;
    }

    /**
     * Splits the sorted items by mri_id: 9, 10 and 8 go to the id-card grid, 11 to the bank grid,
     * and 12, 13, 30, 14, 23, 27, 16 and 31 to the merchant-info grid. Because datas is already
     * sorted, each grid keeps paiXu order.
     */
    private void setData() {
        datasIDcard = new ArrayList<>();
        datasBank = new ArrayList<>();
        datasMerInfo = new ArrayList<>();
        PhotoInfo info = new PhotoInfo();
        int length = paiXu.length;
        int size = datas.size();
        // Caps the loop at the twelve paiXu entries. With duplicate ids the sorted list can be
        // longer, and items past the twelfth go into no grid.
        if (size <= length) {
            length = size;
        }
        for (int i = 0; i < length; i++) {
            int data = Integer.parseInt(datas.get(i).getMri_id());
            switch (data) {
            case 9:
            case 10:
            case 8:
            case 11:
            case 12:
            case 13:
            case 30:
            case 14:
            case 23:
            case 27:
            case 16:
            case 31: {
                // 身份证照片
                if (data == 9 || data == 10 || data == 8) {
                    datasIDcard.add(datas.get(i));
                }
                if (data == 11) {
                    datasBank.add(datas.get(i));
                }
                if (data == 12 || data == 13 || data == 30 || data == 14 || data == 23 || data == 27 || data == 16
                        || data == 31) {
                    datasMerInfo.add(datas.get(i));
                }

                break;
            }
            default: {
                break;
            }
            }
        }
        adapter.setList(datasIDcard);
        adapterBank.setList(datasBank);
        adapterMerInfo.setList(datasMerInfo);

        // 没有资质照片时隐藏对应的TextView
        if (datasMerInfo.size() == 0) {
            tvZzzp.setVisibility(View.GONE);
        }
    }

    /**
     * The button starts disabled. The first item with status 2 enables it, shows the failure
     * layout and checks the box, then the loop stops. Items before that one hide the layout, so
     * after the loop the layout is visible only if some item has status 2. An empty list leaves it
     * as inflated.
     */
    private void checkIsShowBtn() {
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");

        } else {
            btnConfirm.setText("提交修改");
        }
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : datas) {
                if ("2".equals(bean.getStatus())) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.next_btn_bg_select);
                    failedLayout.setVisibility(View.VISIBLE);
                    failedCb.setChecked(true);
                    break;
                } else {
                    failedLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Checks every status-2 item except mri_id 11. An item with no file path that is not already
     * updated fails with a toast naming it, and the loop stops there. Each item that passes calls
     * checkPhoneIsUpdate, which marks items 9 and 10 updated. Returns false for a null list and
     * true for an empty one.
     */
    private boolean checkTakePhoto() {
        boolean flag = true;
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : datas) {
                if ("2".equals(bean.getStatus()) && !bean.getMri_id().equals("11")) {
                    if (TextUtils.isEmpty(bean.getFilaPath()) && !bean.isUpdate()) {
                        showToast(bean.getItem_name() + "还未修改");
                        flag = false;
                        break;
                    } else {
                        checkPhoneIsUpdate();
                    }
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Handles only status-2 items with mri_id 11. When ItemPrayerIsUpdate is set, item 11 passes
     * without a new photo; otherwise it needs a file path. A passing item is marked updated
     * together with the related account items via checkPrayerAllIsUpdate.
     */
    private boolean checkTakePhoto1() {
        boolean flag = true;
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : datas) {
                if ("2".equals(bean.getStatus()) && bean.getMri_id().equals("11")) {
                    if (!ItemPrayerIsUpdate) {
                        if (TextUtils.isEmpty(bean.getFilaPath())) {
                            showToast(bean.getItem_name() + "还未修改");
                            flag = false;
                            break;
                        } else {
                            bean.setIsUpdate(true);
                            checkPrayerAllIsUpdate();
                        }
                    } else {
                        bean.setIsUpdate(true);
                        checkPrayerAllIsUpdate();
                    }
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Marks every photo item 11 and every account item 3, 15, 4 and 5 as updated, so the caller
     * receives them flagged together.
     */
    private void checkPrayerAllIsUpdate() {

        for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : datas) {
            if ("11".equals(bean.getMri_id())) {
                bean.setIsUpdate(true);
            }
        }
        for(ServerPhotoInfo.BodyBean.ItemPrayerBean bean: datasItemPrayerBean){
            if("3".equals(bean.getMri_id())){
                bean.setIsUpdate(true);
            }
            if("15".equals(bean.getMri_id())){
                bean.setIsUpdate(true);
            }
            if("4".equals(bean.getMri_id())){
                bean.setIsUpdate(true);
            }
            if("5".equals(bean.getMri_id())){
                bean.setIsUpdate(true);
            }
        }
    }

    /**
     * Marks photo items 9 and 10 as updated, whatever their status.
     */
    private void checkPhoneIsUpdate() {
        for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : datas) {
            if ("9".equals(bean.getMri_id())) {
                bean.setIsUpdate(true);
            }
            if ("10".equals(bean.getMri_id())) {
                bean.setIsUpdate(true);
            }
        }
    }

    private List<String> getFilesPath() {
        List<String> filePath = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            info = datas.get(i);
            if (info.getFilaPath() != null) {
                filePath.add(info.getFilaPath());
            }
        }

        return filePath;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_photo;
    }

    /**
     * isFailed is the inverse of the box. Unchecking it sets isFailed and shows a notice dialog;
     * checking it clears the flag without a dialog.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isFailed = !isChecked;
        if (isFailed) {
            DialogUtils.dialogMerAppShow(mContext, "审核提示", getString(R.string.dialog_cancel_auto_rec));
        }
    }

    private void dialogMerAppShow() {
        builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
        View dialogSet = LayoutInflater.from(mContext).inflate(R.layout.into_photo_dialog, null);
        Button btnConfirm = dialogSet.findViewById(R.id.btn_screen_confirm);
        builder.setView(dialogSet);
        dialog = builder.create();
        dialog.getWindow().setContentView(dialogSet);
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int)(width * 0.8); // 宽度
        lp.height = (int)(height * 0.4); // 高度
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(false);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * First step after an upload that returned a liveness file. When the switch is 1, the progress
     * dialog opened in uploadPic stays up, because reqHackHttp closes it; every other path closes
     * it here.
     */
    private void reqCheckActivitySwitch() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("activityNo", "018");
        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader result = gson.fromJson(response, JsonHeader.class);
                    if (result.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        // body
                        JSONObject body = jsonObject.getJSONObject("body");
                        String switchFalg = null;
                        // A missing switch leaves switchFalg null, which is not equal to 1, so the
                        // photo is accepted without the liveness check.
                        if (body.has("switch")) {
                            switchFalg = body.getString("switch");
                        }
                        if (TextUtils.equals("1", switchFalg)) {
                            // 开关为1时继续调用活体校验接口
                            reqHackHttp();
                        } else {
                            dismissProgressDialog();
                            checkSuccess = true;
                            // The liveness item is looked up in datasMerInfo, the grid that
                            // setData gives mri_id 16. livenessPosition was set from requestCode
                            // in uploadPic.
                            info = datasMerInfo.get(livenessPosition);
                            info.setLivenessResult(livenessResult);
                            info.setFilaPath(livenessImagePath);
                            info.setService_picName(servicePicName);
                            info.setIsUpdate(true);
                            adapterMerInfo.notifyDataSetChanged();
                        }
                    } else {
                        // A header with succeed false, or a response that fails to parse in the
                        // catch below, rejects the photo with tag 0.
                        dismissProgressDialog();
                        failLivenessAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    failLivenessAction();
                }
            }
        }, ApiUtil.checkActivitySwitch_url);
    }

    /**
     * Sends the liveness file as the single multipart part named livenessResult, together with the
     * phone, the channel and hackType 1. Only a successful response whose hackFalg equals 1
     * accepts the photo. A missing flag, any other value or a failed header resets the item
     * through failLivenessAction.
     */
    private void reqHackHttp() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("autoMbpChannel", autoChannel);
        String[] keys = new String[1];
        File[] files = new File[1];
        if (!TextUtils.isEmpty(livenessResult)) {
            files[0] = new File(livenessResult);
            keys[0] = "livenessResult";
        }
        params.put("hackType", "1");
        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files, keys, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    timeOutLivenessAction();
                }

                @Override
                public void onResponse(String response) {
                    // Closed first, so every branch below, including the catch, leaves no dialog
                    // open.
                    dismissProgressDialog();
                    try {
                        Gson gson = new Gson();
                        JsonHeader result = gson.fromJson(response, JsonHeader.class);
                        if (result.getHeader().getSucceed()) {
                            JSONObject jsonObject = new JSONObject(response);
                            // body
                            JSONObject body = jsonObject.getJSONObject("body");
                            String hackFalg = null;
                            if (body.has("hackFalg")) {
                                hackFalg = body.getString("hackFalg");
                            }
                            if (TextUtils.equals("1", hackFalg)) {
                                checkSuccess = true;
                                info = datasMerInfo.get(livenessPosition);
                                info.setLivenessResult(livenessResult);
                                info.setFilaPath(livenessImagePath);
                                info.setService_picName(servicePicName);
                                info.setIsUpdate(true);
                                adapterMerInfo.notifyDataSetChanged();
                            } else {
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
            // An IOException thrown by postAsyn is handled like a rejection: the dialog closes and
            // the failure screen opens with tag 0.
            e.printStackTrace();
            LogUtils.d(getString(R.string.exception_getdata));
            dismissProgressDialog();
            failLivenessAction();
        }
    }

    // 上传图片
    private void uploadPic(final Intent data, final int requestCode) {
        // requestCode is the index into the sublist of the grid named by modelFlag, so modelFlag
        // must be unchanged since the tap.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();

        String itemId = data.getStringExtra("itemId");
        // ocrChannelCode is added only for item 11, and only while the failure box is still
        // checked.
        if(!isFailed){
            if (TextUtils.equals(itemId, "11")) {
                params.put("ocrChannelCode",ocr);
            }
        }
        try {
            // A null filePath extra makes the File constructor throw NullPointerException. The
            // outer catch handles it by closing the dialog and showing a toast.
            File file = new File(data.getStringExtra("filePath"));
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, file, "file", params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, "=======uploadPic(::" + response);
                    dismissProgressDialog();
                    LogUtils.d(response);
                    try {
                        JSONObject objectJSON = new JSONObject(response);
                        JSONObject header = objectJSON.getJSONObject("header");
                        boolean succeed = header.getBoolean("succeed");
                        String errMsg = header.getString("errMsg");
                        if (succeed) {
                            if (objectJSON.has("body")) {
                                JSONObject body = objectJSON.getJSONObject("body");
                                // The server file name and the liveness path go into fields,
                                // because the liveness branch needs them after further requests
                                // have completed.
                                servicePicName = body.optString("fileName");
                                livenessResult = data.getStringExtra("livenessfilePath");

                                // Without a liveness file, the item in the grid named by modelFlag
                                // is updated at once. For the bank grid, bankNo first comes from
                                // the response's accountNo.
                                if(TextUtils.isEmpty(livenessResult)){
                                    if (TextUtils.equals(modelFlag, "idcard")) {
                                        info = datasIDcard.get(requestCode);
                                        info.setLivenessResult(livenessResult);
                                        info.setFilaPath(data.getStringExtra("filePath"));
                                        info.setService_picName(servicePicName);
                                        info.setIsUpdate(true);
                                        adapter.notifyDataSetChanged();
                                    } else if (TextUtils.equals(modelFlag, "bank")) {
                                        bankNo = body.optString("accountNo");
                                        info = datasBank.get(requestCode);
                                        info.setLivenessResult(livenessResult);
                                        info.setFilaPath(data.getStringExtra("filePath"));
                                        info.setService_picName(servicePicName);
                                        info.setIsUpdate(true);
                                        adapterBank.notifyDataSetChanged();
                                    } else if (TextUtils.equals(modelFlag, "merinfo")) {
                                        info = datasMerInfo.get(requestCode);
                                        info.setLivenessResult(livenessResult);
                                        info.setFilaPath(data.getStringExtra("filePath"));
                                        info.setService_picName(servicePicName);
                                        info.setIsUpdate(true);
                                        adapterMerInfo.notifyDataSetChanged();
                                    }
                                    // For item 11, when an mri_id 16 item exists and the failure
                                    // box is checked, the bankNo returned by the capture screen
                                    // replaces the one from the response.
                                    if (TextUtils.equals(data.getStringExtra("itemId"), "11")) {
                                        if (isCheck) {
                                            if (!isFailed) {
                                                bankNo = data.getStringExtra("bankNo");
                                            }
                                        }
                                    }
                                }else{
                                    // With a liveness file the item stays unchanged until the
                                    // follow-up requests decide; the position and image path are
                                    // parked in fields for them.
                                    livenessPosition = requestCode;
                                    livenessImagePath = data.getStringExtra("filePath");
                                    setCancelable(false);
                                    showProgressDialog();
                                    reqCheckActivitySwitch();
                                }
                            } else {
                                // A successful header without a body changes no item; it only
                                // writes a log line.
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

    /**
     * Runs on network errors during the liveness steps. It clears the pending item's path and
     * liveness result, marks it not updated, resets livenessPosition to -1 and opens the failure
     * screen with tag 1. livenessPosition must still be valid on entry; uploadPic sets it before
     * starting any request that can reach here.
     */
    private void timeOutLivenessAction() {
        checkSuccess = false;
        info = datasMerInfo.get(livenessPosition);
        info.setLivenessResult("");
        info.setFilaPath("");
        info.setIsUpdate(false);
        adapterMerInfo.notifyDataSetChanged();
        livenessPosition = -1;
        livenessImagePath = "";
        // Replaces the bundle field with a fresh Bundle, so only the tag reaches the failure
        // screen.
        bundle = new Bundle();
        bundle.putString("tag", "1");
        goActivity(IntoLivenessFailActivity.class, bundle);
    }

    /**
     * Used when the server rejects the photo or its reply cannot be read. It performs the same
     * reset as timeOutLivenessAction; the only difference is that the failure screen receives tag
     * 0 instead of 1.
     */
    private void failLivenessAction() {
        checkSuccess = false;
        info = datasMerInfo.get(livenessPosition);
        info.setLivenessResult("");
        info.setFilaPath("");
        info.setIsUpdate(false);
        adapterMerInfo.notifyDataSetChanged();
        livenessPosition = -1;
        livenessImagePath = "";
        bundle = new Bundle();
        bundle.putString("tag", "0");
        goActivity(IntoLivenessFailActivity.class, bundle);
    }
}
