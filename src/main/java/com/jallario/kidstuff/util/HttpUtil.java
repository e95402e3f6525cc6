/*
 * Keeps one shared OkHttp client, built on the first getInstance call with a logging interceptor,
 * a 10-second connect timeout and a 20-second read timeout, then passed to OkHttpHelper.init.
 * postJson sends a body given either as a JSON string or as a map. With encoding on, the
 * serialized text is encrypted by ByteEncryptor, Base64-encoded on one line, and sent as the only
 * "data" entry of a second serialized map. postFile sends one file as multipart form data. Each
 * request is enqueued with the caller's ResponseCallback.
 */
package com.jallario.kidstuff.util;

import android.util.Base64;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import unnamed.LoggingInterceptor;
import unnamed.OkHttpHelper;
import unnamed.ByteEncryptor;
import unnamed.ParamsSerializer;
import unnamed.ResponseCallback;

/**
 * Description :用于网络请求
 */

public class HttpUtil {
    private OkHttpClient okHttpClient;
    private static HttpUtil mInstance;
    private static final String TAG="HttpUtil";
    /**
     * Set only by init, to true, and never cleared, so both encode methods take their encrypting
     * branch.
     */
    private boolean isRequestParamsEncode;


    private HttpUtil() {
        if (null == okHttpClient) {
            init();
        }
    }

    /**
     * The second null check, made while holding the class lock, stops two threads that both saw
     * null from each building an instance.
     */
    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }

    private void init() {
        isRequestParamsEncode = true;
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor("HttpUtil", true))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        OkHttpHelper.init(okHttpClient);
    }

    private String encodeObj(Object body) {
        String str;
        if (isRequestParamsEncode) {
            // getBytes() uses the platform default charset, which is UTF-8 on Android, before the
            // bytes reach ByteEncryptor.
            byte[] data = ByteEncryptor.encrypt(new ParamsSerializer().serialize(body).getBytes());
            String dataStr = Base64.encodeToString(data, Base64.NO_WRAP);
            Map<String, String> encodeMap = new HashMap<>();
            encodeMap.put("data", dataStr);
            str = new ParamsSerializer().serialize(encodeMap);
        } else {
            str = new ParamsSerializer().serialize(body);

        }
        return str;
    }

    /**
     * Does the same wrapping as encodeObj but starts from text, so only the outer map is
     * serialized; with encoding off the JSON string is sent unchanged.
     */
    private String encodeJsonStr(String json) {
        String str = json;
        if (isRequestParamsEncode) {
            ParamsSerializer ps = new ParamsSerializer();
            byte[] data = ByteEncryptor.encrypt(json.getBytes());
            String dataStr = Base64.encodeToString(data, Base64.NO_WRAP);
            Map<String, String> encodeMap = new HashMap<>();
            encodeMap.put("data", dataStr);
            str = ps.serialize(encodeMap);
        }
        return str;
    }

    /**
     * 上传文件
     */
    public void postFile(File file, String url, ResponseCallback callback) {
        // The file goes as the form part "file" under its own name, and skips the encryption used
        // by postJson.
        OkHttpHelper.multipart()
                .url(url)
                .addFormPart("file", file.getName(), file)
                .tag(url)
                .build()
                .enqueue(callback);
    }


    public void postJson(String json, String url, ResponseCallback callback) {
        OkHttpHelper.post()
                .url(url)
                .body(encodeJsonStr(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .enqueue(callback);
    }

    public void postJson(LinkedHashMap<String, Object> body, String url, ResponseCallback callback) {

        OkHttpHelper.post()
                .url(url)
                .body(encodeObj(body))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .enqueue(callback);
    }
}
