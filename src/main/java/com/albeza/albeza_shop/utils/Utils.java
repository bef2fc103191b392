/*
 * Converts keyboard text to and from "%"-joined character codes, encrypts such code strings, and
 * offers small list, id and clipboard helpers.
 */
package com.albeza.albeza_shop.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.shop_library.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Secure-keyboard values are kept as char codes ("49" for '1'); on the wire and in prefs they are
 * joined by "%".
 */
public class Utils {

    private static final String SEP = "%";

    public static String getUUID() {
        // A random UUID without dashes, 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String asciiData(String text) {
        if (text == null) {
            return "";
        }
        List<String> codes = new ArrayList<>();
        for (char c : text.toCharArray()) {
            // Codes are UTF-16 values, so "12" becomes "49%50" and non-ASCII characters get larger
            // codes.
            codes.add(String.valueOf((int) c));
        }
        return join(codes);
    }

    public static String asciiDataList(List<String> codes) {
        // Joins the codes as given, without checking that they are numbers.
        return codes == null ? "" : join(codes);
    }

    public static String ArrayListToString(List<String> codes) {
        StringBuilder sb = new StringBuilder();
        if (codes != null) {
            for (String code : codes) {
                if (code != null && !code.trim().isEmpty()) {
                    // Inverse of asciiData: ["49", "50"] gives "12"; blank entries are skipped,
                    // and a non-numeric one throws NumberFormatException.
                    sb.append((char) Integer.parseInt(code.trim()));
                }
            }
        }
        return sb.toString();
    }

    public static String[] SplitasciiDataToArray(String data, String sep) {
        if (data == null || data.isEmpty()) {
            return new String[0];
        }
        // Pattern.quote makes the separator literal, so "%" or "." splits as written; split drops
        // trailing empty pieces.
        return data.split(Pattern.quote(sep));
    }

    public static String ArrayToString(String[] codes) {
        // The same decoding, for the array from SplitasciiDataToArray.
        return ArrayListToString(codes == null ? null : Arrays.asList(codes));
    }

    public static ArrayList<String> ArrayToList(String[] codes) {
        ArrayList<String> list = new ArrayList<>();
        if (codes != null) {
            for (String code : codes) {
                // Entries are trimmed, and blank ones are dropped.
                if (code != null && !code.trim().isEmpty()) {
                    list.add(code.trim());
                }
            }
        }
        return list;
    }

    /** RSA-encrypts a "%"-joined code string with the login public key for transport. */
    public static String EncPassData(String data) {
        try {
            return EncRSA.EncPass(data);
        } catch (Exception e) {
            LogUtils.d("Utils", "EncPassData failed: " + e);
            return "";
        }
    }

    public static void copy2Clipboard(String text) {
        // The application context lets this run without an Activity, but the toast still needs a
        // Looper thread.
        Context context = MyApplication.getInstance();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

    private static String join(List<String> codes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codes.size(); i++) {
            // The separator goes only between codes: one code gives no "%", and an empty list
            // gives empty text.
            if (i > 0) {
                sb.append(SEP);
            }
            sb.append(codes.get(i));
        }
        return sb.toString();
    }
}
