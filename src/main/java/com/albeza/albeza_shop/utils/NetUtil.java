/*
 * Wraps the app's HTTP calls and host configuration. Each instance method posts a parameter map to
 * one fixed endpoint through OkHttpClientManager and relays the outcome to a caller-supplied
 * NetCallback, turning the failed request into a string for onError. The static methods read JSON
 * stored in preferences: key_hostCert, an array of objects holding host and cer_context, decides
 * which https URLs are verified and with which certificate text, and key_hostmap, an object of
 * substring-to-replacement pairs, rewrites URLs. These preference readers catch parse errors and
 * fall back to false, an empty string or the unchanged URL.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：封装相关的请求
 */
public class NetUtil {

    /**
     * Created lazily on the first getInstance call; NetUtil keeps no other state, so the wrappers
     * behave the same on any instance.
     */
    public static NetUtil mNetUtil = null;

    public static NetUtil getInstance() {
        if (null == mNetUtil) {
            mNetUtil = new NetUtil();
        }
        return mNetUtil;
    }

    /* 获取验证码*/
    public void getMsgCodeHttp(Map<String, String> params, final NetCallback<String> callback) {
        // Each wrapper passes the endpoint URL twice, once as the target and again as the final
        // argument of postAsyn; onError hands the caller request.toString(), a description of the
        // request rather than a server reply.
        OkHttpClientManager.postAsyn(ApiUtil.card_newcreatemobilecode_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.onResponse(response);
                    }
                }, ApiUtil.card_newcreatemobilecode_url);
    }

    /* 注册 */
    public void registerApiHttp(Map<String, String> params, final NetCallback<String> callback) {
        // Same relay pattern as getMsgCodeHttp; only the endpoint differs, and params are sent
        // unchanged.
        OkHttpClientManager.postAsyn(ApiUtil.exam_captcha_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.onResponse(response);
                    }
                }, ApiUtil.exam_captcha_url);
    }

    /* 地区返回 */
    public void getAddressHttp(Map<String, String> params, final NetCallback<String> callback) {
        OkHttpClientManager.postAsyn(ApiUtil.getAddressLimit_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.onResponse(response);
                    }
                }, ApiUtil.getAddressLimit_url);
    }

    /* 地区特征返回 */
    public void getBusAddressHttp(Map<String, String> params, final NetCallback<String> callback) {
        OkHttpClientManager.postAsyn(ApiUtil.getAddressLimit2_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.onResponse(response);
                    }
                }, ApiUtil.getAddressLimit2_url);
    }

    /* 自动请求*/
    public void getAutoChannel(Map<String, String> params, final NetCallback<String> callback) {
        OkHttpClientManager.postAsyn(ApiUtil.getAutoMbpChannel_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.onResponse(response);
                    }

                }, ApiUtil.getAutoMbpChannel_url);
    }


    /*
   * 上传图片到网络
   *
   */
    public void UpLoadPicToNet(Map<String, String> params, final String filepath, String fileKey, final NetCallback<String> callback) {
        //回传参数
        LogUtils.d("ContentValues","===============UpLoadPicToNet:params:"+GsonUtil.GsonString(params));
        // postAsyn declares IOException for the file upload; it is caught here and passed to
        // onError as e.toString(), so a failure can reach the callback before this method returns,
        // not only later from the network.
        try {
            File file = new File(filepath);
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, file, fileKey, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    callback.onError(request.toString(), e);
                }
                @Override
                public void onResponse(String response) {
                    //回传字段
                    LogUtils.d("ContentValues","===============UpLoadPicToNet:response:"+response);
                    callback.onResponse(response);
                }
            }, ApiUtil.uploadImage);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e.toString(), e);
        }
    }

    //校验配置文件
    public static void setHostNameArray() {
        try {
            // Rebuilds the host list: for [{"host":"a.example"},{"host":"b.example"}] it passes
            // ["a.example","b.example"]; an entry without a host contributes "" because optString
            // defaults to empty.
            String hostmap = PreferenceUtils.getStringParam("key_hostCert");
            JSONArray jsonArray = new JSONArray(hostmap);
            int arrayLength = jsonArray.length();
            String[] tempArray = new String[arrayLength];
            JSONObject tempJsonObj;
            for (int i = 0; i < arrayLength; i++) {
                tempJsonObj = jsonArray.getJSONObject(i);
                String host = tempJsonObj.optString("host");
                tempArray[i] = host;
            }
            // Only reached when the whole array has parsed; an empty or malformed preference
            // throws inside the try, so the manager's previous host list stays in place.
            OkHttpClientManager.getInstance().setVERIFY_HOST_NAME_ARRAY(tempArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //是否验证https
    public static boolean isHttpsVerifier(String url) {
        // URLs containing ApiUtil.pub_data_else are exempted before any preference is read.
        if(url.contains(ApiUtil.pub_data_else)){
            //不做校验
            return false;
        }
        try {
            String hostmap = PreferenceUtils.getStringParam("key_hostCert");
            if (TextUtils.isEmpty(hostmap)) {
                return false;
            } else {

                JSONArray jsonArray = new JSONArray(hostmap);
                int arrayLength = jsonArray.length();
                JSONObject tempJsonObj;
                for (int i = 0; i < arrayLength; i++) {
                    tempJsonObj = jsonArray.getJSONObject(i);
                    if (!TextUtils.isEmpty(tempJsonObj.optString("host")) && url.startsWith("https://" + tempJsonObj.optString("host"))) {
                        return true;
                    }

                }
                return false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取替换的证书内容
    public static String getReplaceCer(String url) {
        // Returned when nothing matches, when the preference is empty and when parsing fails, so
        // callers get "" rather than null on every failure path.
        String cerReplaceString = "";
        try {
            String hostCert = PreferenceUtils.getStringParam("key_hostCert");
            if (TextUtils.isEmpty(hostCert)) {
                return cerReplaceString;
            } else {
                hostCert = PreferenceUtils.getStringParam("key_hostCert");
                JSONArray jsonArray = new JSONArray(hostCert);
                int arrayLength = jsonArray.length();
                JSONObject tempJsonObj;
                for (int i = 0; i < arrayLength; i++) {
                    tempJsonObj = jsonArray.getJSONObject(i);
                    // Uses the same first-match prefix rule as isHttpsVerifier, so the two agree
                    // on which entry applies; that entry's cer_context is returned, or "" if it
                    // has none.
                    if (!TextUtils.isEmpty(tempJsonObj.optString("host")) && url.startsWith("https://" + tempJsonObj.optString("host"))) {
                        return tempJsonObj.optString("cer_context");
                    }

                }
                return cerReplaceString;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return cerReplaceString;
        }
    }

    /**
     * 按 key_hostmap 配置替换 URL 中包含的 host，未命中时返回原地址
     *
     * @param url
     * @return
     */
    public static String getReplaceUrl(String url) {
        try {
            String hostmap = PreferenceUtils.getStringParam("key_hostmap");
            if (TextUtils.isEmpty(hostmap)) {
                return url;
            }
            JSONObject jsonObject = new JSONObject(hostmap);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                if (url.contains(key)) {
                    return url.replace(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * Subclasses must fix the type argument, as in new NetCallback<String>() { ... }; the
     * constructor reads it from the generic superclass and throws RuntimeException("Missing type
     * parameter.") for a raw subclass.
     */
    public static abstract class NetCallback<T> {

        Type mType;

        public NetCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A raw subclass reports a plain Class here, with no type argument to read.
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // The first type argument, normalised through Gson's canonicalize, is what the
            // constructor stores in mType.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        /**
         * 请求成功调用此方法
         */
        public abstract void onResponse(T response);

        /**
         * 请求失败调用此方法
         */
        public abstract void onError(T request, Exception e);
    }

}
