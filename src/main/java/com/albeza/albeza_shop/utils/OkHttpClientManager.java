/*
 * Sends HTTP GET and POST requests through one shared OkHttp client and hands the replies to a
 * ResultCallback on the main thread. The static helpers build a form or multipart body (none for
 * GET), and all of them end in enqueue. enqueue rewrites the URL, picks a client with clientFor
 * and queues the call. clientFor may return a clone that trusts one server-given certificate and
 * accepts the hostnames set through setVERIFY_HOST_NAME_ARRAY. Each ResultCallback fixes at
 * construction the type the reply text is parsed into.
 */
package com.albeza.albeza_shop.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * All HTTP calls of the app. Every URL first goes through changeUrl (the host saved by the host
 * switch screen) and NetUtil.getReplaceUrl (the server's host map). Bodies are form-encoded, or
 * multipart when files are sent. Results reach the callback on the main thread; a callback typed
 * with anything but String gets the reply parsed by Gson.
 */
public class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";
    /** Saved by the host switch screen, e.g. "http://127.0.0.1:8080/". */
    private static final String KEY_TEST_HOST = "key_test_host";

    /**
     * Lazily created by getInstance; every static helper goes through it, so all calls share one
     * client and one Gson.
     */
    private static OkHttpClientManager mInstance;

    /**
     * Shared by every call and used as the template that pinned clients are cloned from, so its
     * 30-second timeouts apply to them too.
     */
    private final OkHttpClient mOkHttpClient;
    private final Gson mGson;
    /**
     * Hostnames the pinned clients' verifier accepts without matching them against the
     * certificate; the field is read at verify time, so a later setter call also affects clients
     * already built.
     */
    private String[] VERIFY_HOST_NAME_ARRAY = new String[0];

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mGson = new Gson();
    }

    /**
     * synchronized so two threads calling this first at the same moment cannot build two
     * instances.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * Replaces the production host at the start of url with the saved test host, if one is saved.
     */
    public String changeUrl(String url) {
        String host = PreferenceUtils.getStringParam(KEY_TEST_HOST, "");
        // A null url, no saved host, or a url on another host passes through unchanged.
        if (url == null || TextUtils.isEmpty(host) || !url.startsWith(ApiUtil.API_HOST_URL)) {
            return url;
        }
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        return host + url.substring(ApiUtil.API_HOST_URL.length());
    }

    public void setVERIFY_HOST_NAME_ARRAY(String[] hosts) {
        // null becomes an empty array, so the verifier's list lookup never meets null.
        VERIFY_HOST_NAME_ARRAY = hosts == null ? new String[0] : hosts;
    }

    public static void getAsyn(String url, ResultCallback<?> callback) {
        // The url doubles as the tag, so cancel(url) cancels calls made this way.
        getAsyn(url, callback, url);
    }

    public static void getAsyn(String url, ResultCallback<?> callback, Object tag) {
        getInstance().enqueue(url, null, callback, tag);
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
        postAsyn(url, params, callback, url);
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback, Object tag) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings; null params still produce a POST with an
                // empty form body.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        getInstance().enqueue(url, builder.build(), callback, tag);
    }

    public static void postAsyn(String url, File file, String fileKey, ResultCallback<?> callback, Object tag)
            throws IOException {
        // Wraps the single file and key into arrays for the multipart overload.
        postAsyn(url, new File[]{file}, new String[]{fileKey}, null, callback, tag);
    }

    public static void postAsyn(String url, File file, String fileKey, Map<String, String> params,
                                ResultCallback<?> callback, Object tag) throws IOException {
        postAsyn(url, new File[]{file}, new String[]{fileKey}, params, callback, tag);
    }

    public static void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
                                ResultCallback<?> callback) throws IOException {
        postAsyn(url, files, fileKeys, params, callback, url);
    }

    /**
     * Sends params and files as multipart form data; files[i] goes under fileKeys[i]. Null
     * entries in files are left out.
     */
    public static void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
                                ResultCallback<?> callback, Object tag) throws IOException {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Stays true when no part is added; then an empty form body is sent instead, since a
        // multipart body needs at least one part.
        boolean empty = true;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                empty = false;
            }
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file == null) {
                    continue;
                }
                // Thrown on the caller's thread before anything is queued, so no callback fires
                // for a missing file or a directory.
                if (!file.isFile()) {
                    throw new FileNotFoundException(file.getAbsolutePath());
                }
                // The content type is guessed from the extension, e.g. "a.png" gives "image/png";
                // unknown extensions fall back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody body = RequestBody.create(
                        MediaType.parse(type == null ? "application/octet-stream" : type), file);
                // fileKeys must be at least as long as files; a shorter array throws
                // ArrayIndexOutOfBoundsException here.
                builder.addFormDataPart(fileKeys[i], file.getName(), body);
                empty = false;
            }
        }
        getInstance().enqueue(url, empty ? new FormEncodingBuilder().build() : builder.build(), callback, tag);
    }

    public static void cancel(Object tag) {
        // Cancels queued and running calls that carry this tag; for the default tag, that is the
        // url as passed in, before rewriting.
        getInstance().mOkHttpClient.cancel(tag);
    }

    private void enqueue(String url, RequestBody body, final ResultCallback<?> callback, Object tag) {
        // The test-host swap runs first, so the host map in NetUtil sees the already swapped url;
        // the rewritten url also decides which client is used.
        String realUrl = NetUtil.getReplaceUrl(changeUrl(url));
        LogUtils.d(TAG, (body == null ? "GET " : "POST ") + realUrl);
        Request.Builder builder = new Request.Builder().url(realUrl).tag(tag);
        // A null body means GET, the builder's default method.
        if (body != null) {
            builder.post(body);
        }
        final Request request = builder.build();
        clientFor(realUrl).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                // Connection and timeout failures arrive here on an OkHttp worker thread.
                deliverError(failed, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read before the status check, which also consumes it on error
                    // replies.
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx reply, e.g. 404, reaches onError as IOException "HTTP 404" and
                        // never reaches onResponse.
                        throw new IOException("HTTP " + response.code());
                    }
                    // String-typed callbacks get the raw text; other types are parsed by Gson, and
                    // a parse failure goes to onError through the catch below.
                    Object result = callback.mType == String.class ? text : mGson.fromJson(text, callback.mType);
                    deliverResult(result, callback);
                } catch (Exception e) {
                    deliverError(request, e, callback);
                }
            }
        });
    }

    /**
     * Hosts listed in the server's key_hostCert get a client that trusts only the certificate the
     * server named for them; every other URL uses the shared client.
     */
    private OkHttpClient clientFor(String url) {
        // Only https urls that NetUtil marks for verification and that have a certificate get a
        // pinned client.
        if (!url.startsWith("https://") || !NetUtil.isHttpsVerifier(url)) {
            return mOkHttpClient;
        }
        String cer = NetUtil.getReplaceCer(url);
        if (TextUtils.isEmpty(cer)) {
            return mOkHttpClient;
        }
        try {
            // An empty in-memory key store holding only the server-given certificate, so the
            // resulting trust managers accept only chains ending at that certificate.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("pinned", CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cer.getBytes(StandardCharsets.UTF_8))));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            // A fresh clone per call that keeps the shared client's timeouts; only the socket
            // factory and the hostname verifier differ.
            OkHttpClient pinned = mOkHttpClient.clone();
            pinned.setSslSocketFactory(sslContext.getSocketFactory());
            pinned.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Listed hostnames pass outright; any other hostname must match the
                    // certificate as OkHttp's standard verifier checks.
                    return Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(hostname)
                            || OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }
            });
            return pinned;
        } catch (Exception e) {
            LogUtils.d(TAG, "certificate for " + url + " not usable: " + e);
            // A certificate that cannot be parsed falls back to the shared client with the system
            // trust store; the failure is only logged.
            return mOkHttpClient;
        }
    }

    private void deliverError(final Request request, final Exception e, final ResultCallback<?> callback) {
        LogUtils.d(TAG, "failed " + request.urlString() + ": " + e);
        // Posting to the main looper lets callbacks touch views; they run after this method has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * The unchecked cast holds because result was produced from this same callback's mType.
     */
    @SuppressWarnings("unchecked")
    private void deliverResult(final Object result, final ResultCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((ResultCallback<Object>) callback).onResponse(result);
            }
        });
    }

    /**
     * Subclass with a concrete type argument (new ResultCallback<String>() {...}): the type the
     * reply is turned into is read from the generic superclass.
     */
    public static abstract class ResultCallback<T> {
        /**
         * Read by enqueue to choose between raw text and Gson parsing; set once in the
         * constructor.
         */
        final Type mType;

        public ResultCallback() {
            // Only the direct superclass is read: new ResultCallback<List<String>>(){} yields
            // List<String>, and a direct superclass without type arguments falls back to String.
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
            } else {
                mType = String.class;
            }
        }

        /**
         * Called on the main thread for network failures, non-2xx replies and parse errors.
         */
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
