/*
 * Reads a whole asset into a string by copying the stream through an 8 KB buffer and decoding all
 * bytes at once as UTF-8; any read failure is logged and gives an empty string.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

import com.albeza.shop_library.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /** Reads a file from assets as UTF-8 text; "" when it cannot be read. */
    public static String readAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 only at end of stream and may fill less than the buffer, so only the
            // first n bytes are copied.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.d("FileUtil", "readAssets " + fileName + " failed: " + e);
            return "";
        }
    }
}
