package com.jallario.kidstuff;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.jallario.kidstuff.ease_chat.DemoHelper;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Go;
import com.structureandroid.pc.countdown.IocCountDownTimer;
import com.structureandroid.pc.ioc.Ioc;
import com.structureandroid.pc.util.Http;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.SdkInitializer;

/**
 * The application: starts the IOC framework, the network core behind {@link #http}, the one-second ticker,
 * the music player and Fresco.
 */
public class App extends Application {

    private static Context context;

    /** The requests of the app; results come back to the target's @InHttp methods. */
    public Http<Go> http;

    public static Context getContext() {
        return context;
    }

    /** The screen width in pixels. */
    public static int getWindosWinth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Ioc.getIoc().init(this);
        http = new Http<Go>(Go.class);
        http.setNetCore(new NetCore());
        // Drives the verification-code countdowns and the program seek bar.
        new IocCountDownTimer(this, 1000L).start();
        MusicPlayerManager.getManagerInstance().init(this);
        // Without a native library folder (as on the Robolectric host) SoLoader has nowhere to look; Fresco's Java
        // decoding then runs without it.
        if (getApplicationInfo().nativeLibraryDir == null) SoLoader.setInTestMode();
        Fresco.initialize(this);
        // SDK stand-ins: the Youzan shop web (its app id is scrubbed like the other ids), and the chat helper,
        // which listens for the chat account's messages from when it is first made.
        SdkInitializer.init(this, "YOUZAN_APP_ID_PLACEHOLDER");
        DemoHelper.getInstance();
    }

    /**
     * The result of one request. status 0: the exchange succeeded with HTTP 200; otherwise 1, with code the HTTP
     * status or -1 for a transport failure. object is the reply body; params the params as sent; key the request key.
     */
    public static class Result {
        public String object;
        public int status;
        public int code;
        public int key;
        public Map<String, Object> params;

        public boolean isOk() {
            return status == 0;
        }

        @Override
        public String toString() {
            return "Result{key=" + key + ", status=" + status + ", code=" + code + ", params=" + params
                    + ", object=" + object + "}";
        }
    }

    /**
     * Sends a request: always a POST to the URL (plus params["urlDynamic"], which leaves the body), with the
     * session token as the query parameter token; the params as a JSON object, or for a form, as multipart parts
     * with the files.
     */
    private static class NetCore implements Http.NetCore {
        private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        private static final MediaType FILE = MediaType.parse("application/octet-stream");

        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        @Override
        public Object send(String url, int key, boolean form, LinkedHashMap<String, Object> params,
                           LinkedHashMap<String, File> files) {
            Result result = new Result();
            result.key = key;
            result.params = params;
            LinkedHashMap<String, Object> body = new LinkedHashMap<>(params);
            Object urlDynamic = body.remove("urlDynamic");
            if (urlDynamic != null) url += urlDynamic;
            try {
                HttpUrl.Builder address = HttpUrl.get(url).newBuilder();
                String token = CacheData.getData("token");
                if (!TextUtils.isEmpty(token)) address.addQueryParameter("token", token);
                RequestBody requestBody;
                if (form) {
                    MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, Object> e : body.entrySet()) {
                        parts.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                    }
                    for (Map.Entry<String, File> e : files.entrySet()) {
                        parts.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(FILE, e.getValue()));
                    }
                    requestBody = parts.build();
                } else {
                    requestBody = RequestBody.create(JSON, new Gson().toJson(body));
                }
                Request request = new Request.Builder().url(address.build()).post(requestBody).build();
                Response response = client.newCall(request).execute();
                try {
                    result.code = response.code();
                    result.status = response.code() == 200 ? 0 : 1;
                    result.object = response.body() == null ? null : response.body().string();
                } finally {
                    response.close();
                }
            } catch (IOException | IllegalArgumentException | IllegalStateException e) {
                result.status = 1;
                result.code = -1;
            }
            return result;
        }
    }
}
