package com.albeza.albeza_shop.activity.income;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.Bimp;
import com.minivision.livebodylibrary.MiniVisionLivebodyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a liveness step. goToLFiveness runs the liveness SDK for the photo item itemId
 * and hands the face photo it returns to the listener: onIncomeByXSLivClick for the "XSKJ"
 * channel, onIncomeByLFLivenessClick for every other channel.
 */
public abstract class BaseLivenessAct extends BaseActivity {
    private static final String CHANNEL_XSKJ = "XSKJ";
    private static final int REQUEST_LIVENESS = 0x4C46;
    private static final int REQUEST_LIVENESS_PERMISSIONS = 0x4C47;
    private static final String[] LIVENESS_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface IncomeByLFLivenessListener {
        void onIncomeByLFLivenessClick(int photoType, Bitmap bitmap, String filePath);

        void onIncomeByXSLivClick(int photoType, Bitmap bitmap, String filePath);
    }

    private IncomeByLFLivenessListener livenessListener;
    private int livenessItemId;
    private String livenessChannel;

    /** The step to run once the liveness permissions are granted. */
    public abstract void doSomething();

    /** The step to run when the liveness permissions are refused. */
    public abstract void doFailSomething();

    /** The photo item the liveness photo belongs to. */
    public abstract int getItemId();

    /** Receives the file kept for the photo item itemId. */
    public abstract void getResultFile(int photoType, String filePath, int itemId);

    protected void reaquestPersmision() {
        List<String> missing = new ArrayList<>();
        for (String permission : LIVENESS_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), REQUEST_LIVENESS_PERMISSIONS);
        }
    }

    protected void goToLFiveness(String token, int itemId, String channelTag, IncomeByLFLivenessListener listener) {
        livenessListener = listener;
        livenessItemId = itemId;
        livenessChannel = channelTag;
        LogUtils.d("BaseLivenessAct", "liveness item " + itemId + " channel " + channelTag);
        Intent intent = new Intent(this, MiniVisionLivebodyActivity.class);
        intent.putExtra("token", token);
        startActivityForResult(intent, REQUEST_LIVENESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_LIVENESS || resultCode != RESULT_OK || data == null || livenessListener == null) {
            return;
        }
        String path = data.getStringExtra("filePath");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = Bimp.decodeFile(path, 800);
        if (CHANNEL_XSKJ.equals(livenessChannel)) {
            livenessListener.onIncomeByXSLivClick(livenessItemId, bitmap, path);
        } else {
            livenessListener.onIncomeByLFLivenessClick(livenessItemId, bitmap, path);
        }
    }
}
