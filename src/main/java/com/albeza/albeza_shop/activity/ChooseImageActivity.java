/*
 * initView fills the title, remark and example image from the extras, and previews a previously
 * chosen file if it still exists. The choose button opens the system picker. The picked content is
 * copied byte for byte into a new file under files/albeza, then the path and item id are returned,
 * or a toast is shown if the copy fails.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the photo of one onboarding item from the device (in place of the camera step), copies it
 * into the app's files and returns RESULT_OK with "filePath" and "itemId" (as a String).
 */
public class ChooseImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Lets onActivityResult recognise this picker's reply.
     */
    private static final int REQUEST_PICK = 1;

    private ImageView ivPhoto;
    /**
     * Comes from the itemId extra, or 0 if absent; it is used in the file name and sent back to
     * the caller.
     */
    private int itemId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_image;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.title_bar);
        TextView tvRemark = getViewById(R.id.tv_remark);
        ImageView ivExample = getViewById(R.id.iv_example);
        ivPhoto = getViewById(R.id.iv_photo);

        itemId = bundle.getInt("itemId", 0);
        String itemName = bundle.getString("itemName");
        if (!TextUtils.isEmpty(itemName)) {
            titleBar.setTitleText(itemName);
        }
        tvRemark.setText(bundle.getString("remark"));
        String photo = bundle.getString("photo");
        if (!TextUtils.isEmpty(photo)) {
            ImageLoaderUtils.loadBitmap(photo, ivExample);
        }
        String filePath = bundle.getString("filePath");
        // The file is checked for existence because a stored path may point to a file that has
        // since been removed.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            ivPhoto.setImageBitmap(Bimp.decodeFile(filePath, 600));
        }
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_choose, this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a URI leaves the screen open
        // with nothing returned.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = copyToFile(data.getData());
        if (file == null) {
            showToast("读取照片失败，请重新选择");
            return;
        }
        Intent result = new Intent();
        result.putExtra("filePath", file.getAbsolutePath());
        // itemId is returned as a String, so 7 becomes "7" and must be read as a string extra.
        result.putExtra("itemId", String.valueOf(itemId));
        setResult(RESULT_OK, result);
        finish();
    }

    private File copyToFile(Uri uri) {
        File dir = new File(getFilesDir(), "albeza");
        // The mkdirs result is ignored; if the folder cannot be made, opening the output stream
        // fails and the catch returns null.
        dir.mkdirs();
        // The timestamp gives each pick a new name, such as item_7_ followed by the millis and
        // .jpg, so a file from an earlier pick of the same item is not overwritten.
        File file = new File(dir, "item_" + itemId + "_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, in which case nothing is copied and null is
            // returned.
            if (in == null) {
                return null;
            }
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            LogUtils.d("ChooseImageActivity", "copy failed: " + e);
            // A partly written file is deleted so that a failed copy leaves no file behind.
            file.delete();
            return null;
        }
    }
}
