// Stand-in for the MiniVision liveness SDK's MiniVisionLivebodyActivity (not served by any registry): no
// camera check is done; the user picks a face photo (ACTION_GET_CONTENT), which is copied into the app's
// cache and returned with RESULT_OK: the file Uri as the result data and its path in the extra "filePath".
// Backing out returns RESULT_CANCELED.
package com.minivision.livebodylibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MiniVisionLivebodyActivity extends Activity {

    public static final String EXTRA_FILE_PATH = "filePath";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView hint = new TextView(this);
        hint.setText("活体检测：请选择一张本人正脸照片");
        hint.setGravity(Gravity.CENTER);
        root.addView(hint);

        Button pick = new Button(this);
        pick.setText("选择照片");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        root.addView(pick);

        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a photo leaves this screen open, so the caller gets a result
        // only from the cancel button, from Back (RESULT_CANCELED by default) or from a copied
        // photo.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Every pick writes to this one cache file, so a later pick overwrites the photo of an
        // earlier one.
        File face = new File(getCacheDir(), "livebody_face.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(face)) {
            if (in == null) {
                throw new IOException("no stream for " + data.getData());
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Toast.makeText(this, "读取照片失败，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(face));
        result.putExtra(EXTRA_FILE_PATH, face.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }
}
