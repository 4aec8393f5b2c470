package com.pelmeMex.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelmeMex.domain.bean.Bean;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import com.pelmeMex.util.http.ServerInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton wrapper around one OkHttpClient built in the static block, so every request shares its
 * connection pool and dispatcher.
 */
public class OkHttpUtil {
    public static final String TAG = "ZYZ_OkHttpUtil";
    private static  OkHttpUtil okhttpUtil;
    private static OkHttpClient okHttpClient;

    private Gson mGson;

    static{
        okHttpClient = new OkHttpClient.Builder().addInterceptor(ServerInterceptor.INSTANCE).build();
    }

    private OkHttpUtil() {

    }

    public static OkHttpUtil getInstance() {
        if (okhttpUtil == null) {
            okhttpUtil = new OkHttpUtil();
        }
        return okhttpUtil;
    }

    /**
     * post 表单请求
     *
     * @param url
     * @param clazz
     * @param okCallback
     */
    public void requestPost(String url, Map<String, String> mapParams, Class<? extends Bean> clazz,
                            OKCallBack okCallback) {
        Request request = requestPostPrepare(url, mapParams);
        enqueue(clazz, okCallback, request);
    }
    /**
     * get 请求
     *
     * @param url get 请求地址
     * @param clazz 想要返回的解析后的数据类型,传null也可以，但是那样的话您就更应该重写父类的onResponse(Call call, String result)
     *              方法，使用拿到的原生字符串，自己通过gson自己对它进行解析
     * @param okCallBack 获取请求结果的回调
     */
    public void requestGet(String url, Class<? extends Bean> clazz, OKCallBack okCallBack) {
        Log.e(TAG, url+"--------");
        Request request = new Request.Builder().get().url(url).build();
        enqueue(clazz, okCallBack, request);
    }

    /**
     *用来获取同步get请求结果
     * @param url
     * @param clazz
     * @param <T>
     * @return 返回解析后的数据
     */
    public <T> T requestGetExcute(String url, Class<T> clazz){
        Log.e(TAG, url+"--------");
        Request request = new Request.Builder().get().url(url).build();
        return excute(clazz,request);
    }

    /**
     * 同步请求
     * @param clazz
     * @param request
     * @param <T>
     * @return
     */
    private <T> T excute(Class<T> clazz, Request request) {
        // Blocks the caller. Returns null if the call throws IOException or the body does not
        // parse, and any HTTP status, errors included, is still parsed as JSON.
        T result = null;
        try {
            Response response = okHttpClient.newCall(request).execute();
            // string() reads the whole body into memory and closes it.
            result = jsonToBean(response.body().string(),clazz);
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * post请求request json
     * @param url
     * @param json
     * @param clazz
     * @param okCallback
     */
    public void requestPostJson(String url, String json, Class<? extends Bean> clazz, OKCallBack okCallback){
        RequestBody reqestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(reqestBody)
                .build();
        enqueue(clazz, okCallback, request);
    }

    public <T> T requestExcutePostJson(String url, String json, Class<T> clazz){
        RequestBody reqestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(reqestBody)
                .build();
        return excute(clazz,request);
    }

    private void enqueue(Class<? extends Bean> clazz, OKCallBack okCallback, Request request) {
        // Callbacks run on an OkHttp worker thread, not the main thread, so UI updates have to be
        // posted by the caller.
        okHttpClient.newCall(request).enqueue(getResponseCallback(clazz, okCallback));
    }

    @NonNull
    private Callback getResponseCallback(final Class<? extends Bean> clazz, final OKCallBack okCallback) {
        return new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (okCallback != null) {
                    okCallback.onFailure(call,e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is read here and the same string is
                // used for both callbacks.
                String responseStr = response.body().string();
                if (okCallback != null) {
                    // The raw-string callback always runs first, and the parsed one follows only
                    // when clazz is non-null; a body that does not parse goes to onFailure instead.
                    okCallback.onResponse(call, responseStr);
                    if(clazz != null ){
                        Log.e(TAG, response.code()+"code");
                        Bean bean;
                        try {
                            bean = jsonToBean(responseStr,clazz);
                        } catch (JsonSyntaxException e) {
                            okCallback.onFailure(call, new IOException(e));
                            return;
                        }
                        okCallback.onResponse(call, bean);
                    }
                }


            }
        };
    }

    public void requestPost(String url, Map<String, String> mapParams, Callback callback) {
        okHttpClient.newCall(requestPostPrepare(url, mapParams)).enqueue(callback);
    }

    private Request requestPostPrepare(String url, Map<String, String> mapParams) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field, in the map's key iteration order.
        for (String key : mapParams.keySet()) {
            String value = mapParams.get(key);
            Log.e(TAG, key + "__" + value);
            builder.add(key, value);
        }
        FormBody formBody = builder.build();
        return new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
    }
    /**
     * json 转换成接收的类型
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T jsonToBean(String json, Class<T> clazz) {
        // One Gson instance is created on first use and then reused.
        if (mGson == null) {
            mGson = new Gson();
        }
        // Malformed JSON throws Gson's unchecked syntax exception, which excute and the response
        // callback catch.
        return mGson.fromJson(json, clazz);
    }


}
