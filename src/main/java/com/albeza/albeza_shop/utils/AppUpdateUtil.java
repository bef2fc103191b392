/*
 * Shows the update prompt and downloads the new package. The fields are set by the pub-data
 * handling and read by both methods. doNewVersionUpdate only asks: it hands the confirm or cancel
 * choice back to the caller, who would then call downFile. downFile streams downloadUrl to
 * update.apk while a progress dialog shows, and posts every UI change back to the main thread.
 * Failure or cancel calls OnCancleDownToNextLister so the caller can continue.
 */
package com.albeza.albeza_shop.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The update the pub-data call announced: "0" none, "2" forced, anything else optional. */
public class AppUpdateUtil {

    /**
     * These values are static and shared, so they must be filled before either method runs;
     * downFlag "2" makes the prompt forced.
     */
    public static String downFlag = "";
    public static String downloadUrl = "";
    public static String verDesc = "";

    public interface OnCancelClickCallback {
        void OnCancelEvent(View view);
    }

    public interface OnComfireToNextLister {
        void onComfireToNext();
    }

    public interface OnCancleDownToNextLister {
        void onCancleDownToNext();
    }

    public static void doNewVersionUpdate(Context context, final OnCancelClickCallback cancelCallback,
                                          final OnComfireToNextLister confirmListener) {
        // A forced update gets no "later" button and cannot be dismissed with back, so the only
        // way on is the update button.
        boolean forced = "2".equals(downFlag);
        CustomDialog dialog = new CustomDialog(context);
        dialog.setCancelable(false);
        dialog.setTitles("发现新版本");
        dialog.setMessage(TextUtils.isEmpty(verDesc) ? "有新版本可以更新" : verDesc);
        if (!forced) {
            dialog.setNegativeButton("以后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelCallback != null) {
                        cancelCallback.OnCancelEvent(v);
                    }
                }
            });
        }
        dialog.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onComfireToNext();
                }
            }
        });
        dialog.show();
    }

    /** Downloads downloadUrl into the app's files dir as update.apk, with a progress dialog the user may cancel. */
    public static void downFile(final Context context, final OnCancleDownToNextLister listener) {
        // OkHttp callbacks run off the main thread, so progress and the final result are posted
        // through this main-looper handler.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each download overwrites the same update.apk in the app's private files directory.
        final File apk = new File(context.getFilesDir(), "update.apk");
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("正在下载");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        progress.setMax(100);

        final Call call;
        try {
            // When no request can be built from downloadUrl, the user sees an invalid-address
            // toast and the listener is told at once, the same as a cancel.
            call = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build());
        } catch (Exception e) {
            Toast.makeText(context, "下载地址无效", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onCancleDownToNext();
            }
            return;
        }
        // Cancel stops the call and tells the listener right away; finish later sees the call is
        // canceled and returns, so the listener is not told twice.
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                call.cancel();
                if (listener != null) {
                    listener.onCancleDownToNext();
                }
            }
        });
        progress.show();

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                finish(false, e.toString());
            }

            @Override
            public void onResponse(Response response) {
                // The body of a failed response is closed before reporting, so the connection is
                // not left open.
                if (!response.isSuccessful()) {
                    try {
                        response.body().close();
                    } catch (Exception ignored) {
                    }
                    finish(false, "HTTP " + response.code());
                    return;
                }
                try {
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(apk)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // Progress is posted only when the server gives a length. A length of
                            // -1 leaves the bar at 0. Example: total 2,000,000 and done 500,000
                            // give 500,000*100/2,000,000 = 25; the long arithmetic keeps done*100
                            // from overflowing.
                            if (total > 0) {
                                final int percent = (int) (done * 100 / total);
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    finish(true, apk.getAbsolutePath());
                } catch (IOException e) {
                    finish(false, e.toString());
                }
            }

            // Every outcome goes through here, on the main thread. The error detail only goes to
            // the log, and the user sees a fixed failure text.
            private void finish(final boolean ok, final String detail) {
                LogUtils.d("AppUpdateUtil", "download " + (ok ? "done: " : "failed: ") + detail);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A canceled call has already had its dialog closed by the cancel button
                        // and its listener told, so nothing more is shown.
                        if (call.isCanceled()) {
                            return;
                        }
                        progress.dismiss();
                        if (ok) {
                            Toast.makeText(context, "下载完成，安装包已保存到 " + detail, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.onCancleDownToNext();
                            }
                        }
                    }
                });
            }
        });
    }
}
