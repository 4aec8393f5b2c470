/*
 * Sends GET, POST, PUT and DELETE requests asynchronously through one shared OkHttpClient and
 * routes each reply to a callback. The request, requestJson and requestmap methods fill a
 * ReqBuiler with the URL, a JSON string or a parameter map, the expected status code and the
 * callback. The caller may then add headers and per-code Actions, and calls get, post, put or del,
 * which builds the Request and passes it to enqueue. The reply body is read as a trimmed string; a
 * JSON body is parsed with Gson into the callback's type argument when the status equals the
 * expected code, into a registered Action's type argument for another registered code, and
 * otherwise reaches defaultResponse raw. OnMainCallBack receivers get all of this on the main
 * thread, while any other non-null callback is cast to OnSynCallBack and called on OkHttp's worker
 * thread.
 */
package com.misarex;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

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
 * 支持设置header    get put delete post form json 请求
 */
public class OkHttpUtil {
    public static final String TAG = "ZYZ_OkHttpUtil";
    /**
     * Singleton created lazily by getInstance; the constructor is private, so that method is the
     * only way to get an instance.
     */
    private static OkHttpUtil okhttpUtil;
    /**
     * Created on first use by whichever JSON helper needs it, then reused for every later
     * conversion.
     */
    private Gson mGson;


    /**
     * Built only in getInstance together with the instance, so it exists whenever an OkHttpUtil
     * does.
     */
    private static OkHttpClient okHttpClient;


    private OkHttpUtil() {

    }

    /**
     * The first call builds the client with a 30 s connect timeout, a 20 s read timeout and
     * ServerInterceptor; later calls return the same object.
     */
    public static OkHttpUtil getInstance() {
        if (okhttpUtil == null) {
            okhttpUtil = new OkHttpUtil();
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                    .addInterceptor(ServerInterceptor.INSTANCE)
                    .build();
        }
        return okhttpUtil;
    }

    /**
     * Sends at once with a bearer-token header and a JSON body, with no builder step, so no extra
     * headers or Actions can be added; the reply is routed by enqueue as for the other requests.
     */
    public <T> void requestPostSMS(String json, final String token, int codeDefault, OKCallBack<T> okCallback) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody reqestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url("https://api.example/api/sms/send2/").header("Authorization", "Bearer " + token).post(reqestBody).build();
        enqueue(request, codeDefault, okCallback);
    }

    /**
     * Carries no body data, so get() uses the URL as given and post() sends an empty form.
     */
    public <T> ReqBuiler request(String url, int codeDefault, OKCallBack<T> okCallBack) {
        Log.e(TAG, "request: " + url);
        ReqBuiler reqBuiler = new ReqBuiler();
        reqBuiler.url = url;
        reqBuiler.codeDefault = codeDefault;
        reqBuiler.okCallBack = okCallBack;
        return reqBuiler;
    }

    /**
     * The string is sent verbatim as an application/json body by post, put and del; get ignores
     * it.
     */
    public <T> ReqBuiler requestJson(String url, String json, int codeDefault, OKCallBack<T> okCallback) {

        Log.e(TAG, "requestJson: " + url);
        ReqBuiler reqBuiler = new ReqBuiler();
        reqBuiler.url = url;
        reqBuiler.json = json;
        reqBuiler.codeDefault = codeDefault;
        reqBuiler.okCallBack = okCallback;
        return reqBuiler;
    }

    /**
     * Serializes the object with the shared Gson first; a String argument resolves to the overload
     * above, and a Map<String, String> to the one below.
     */
    public <T> ReqBuiler requestJson(String url, Object json, int codeDefault, OKCallBack<T> okCallback) {

        Log.e(TAG, "requestJson: " + url);
        ReqBuiler reqBuiler = new ReqBuiler();
        reqBuiler.url = url;
        if (mGson == null) {
            mGson = new Gson();
        }
        reqBuiler.json = mGson.toJson(json);

        reqBuiler.codeDefault = codeDefault;
        reqBuiler.okCallBack = okCallback;
        return reqBuiler;
    }

    /**
     * A null or empty map makes mapToJson return null, so post, put and del then send an empty
     * form instead of JSON.
     */
    public <T> ReqBuiler requestJson(String url, Map<String, String> pramMap, int codeDefault, OKCallBack<T> okCallback) {

        Log.e(TAG, "requestJson: " + url);
        ReqBuiler reqBuiler = new ReqBuiler();
        reqBuiler.url = url;
        reqBuiler.json = mapToJson(pramMap);
        reqBuiler.codeDefault = codeDefault;
        reqBuiler.okCallBack = okCallback;
        return reqBuiler;
    }

    /**
     * 采用form的方式请求
     * 并且也支持set header请求时的添加
     *
     * @param url
     * @param pramMap
     * @param codeDefault
     * @param okCallback
     * @param <T>
     * @return
     */
    public <T> ReqBuiler requestmap(String url, Map<String, String> pramMap, int codeDefault, OKCallBack<T> okCallback) {

        // The map becomes the query string for get() and a form body for post, put and del; a
        // non-empty map takes priority over any json.
        Log.e(TAG, "requestmap: " + url);
        ReqBuiler reqBuiler = new ReqBuiler();
        reqBuiler.url = url;
        reqBuiler.mapParams = pramMap;
        reqBuiler.codeDefault = codeDefault;
        reqBuiler.okCallBack = okCallback;
        return reqBuiler;
    }

    /**
     * Adds each entry with addHeader; a null or empty map leaves the builder unchanged. The header
     * map is a HashMap, so headers are added in no fixed order.
     */
    private Request.Builder initHeader(Request.Builder builder, Map<String, String> header) {
        if (header == null || header.size() <= 0) {
            return builder;
        }
        Set<String> kSet = header.keySet();
        for (String k : kSet) {
            Log.e(TAG, "initHeader: " + k);
            builder.addHeader(k, header.get(k));
        }
        return builder;
    }

    /**
     * Appends "key=value&" for each parameter after a "?", then drops the last character; for
     * example {a=1, b=2} gives url + "?a=1&b=2", with pairs in the map's iteration order.
     */
    private void get(ReqBuiler reqBuiler) {
        StringBuffer sb = new StringBuffer();
        Request request;
        if (reqBuiler.mapParams != null && reqBuiler.mapParams.size() > 0) {

            sb.append("?");
            Set<String> keys = reqBuiler.mapParams.keySet();
            String value;
            for (String key : keys) {
                value = reqBuiler.mapParams.get(key);
                sb.append(key).append("=").append(value).append("&");
            }
            // The string starts with "?" and ends with "&", so trim removes nothing and substring
            // strips only the trailing separator.
            String parm = sb.toString().trim();
            Request.Builder builder = new Request.Builder().get().url(reqBuiler.url + parm.substring(0, parm.length() - 1));
            request = initHeader(builder, reqBuiler.header).build();

        } else {
            // With no parameters the URL is used unchanged, including any query string the caller
            // already put in it.
            Request.Builder builder = new Request.Builder().get().url(reqBuiler.url);

            request = initHeader(builder, reqBuiler.header).build();

        }
        enqueue(request, reqBuiler.codeDefault, reqBuiler.okCallBack);
    }

    /**
     * The body is chosen in priority order: a non-empty map gives a form body, any json is then
     * ignored; otherwise null json gives an empty form, and a json string gives an
     * application/json body.
     */
    public void post(ReqBuiler reqBuiler) {
        Request.Builder builder = new Request.Builder().url(reqBuiler.url);
        Request request;
        if (reqBuiler.mapParams != null && reqBuiler.mapParams.size() > 0) {
            FormBody formBody = prepareFromBody(reqBuiler, reqBuiler.url, reqBuiler.mapParams);
            builder.post(formBody);
            request = initHeader(builder, reqBuiler.header).build();
        } else {
            // OkHttp requires a body for POST, so a request with neither map nor JSON still sends
            // an empty form.
            if (reqBuiler.json == null) {
                FormBody.Builder body = new FormBody.Builder();
                builder.post(body.build());
                request = initHeader(builder, reqBuiler.header).build();

            } else {
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(JSON, reqBuiler.json);
                builder.post(requestBody);
                request = initHeader(builder, reqBuiler.header).build();

            }

        }

        // Logs the URL followed by the JSON, which prints "null" when none was set.
        Log.e(TAG, reqBuiler.url + reqBuiler.json);
        enqueue(request, reqBuiler.codeDefault, reqBuiler.okCallBack);
    }

    private void put(ReqBuiler reqBuiler) {
        Request.Builder builder = new Request.Builder().url(reqBuiler.url);
        Request request;
        // The same priority as post: form parameters win over json.
        if (reqBuiler.mapParams != null && reqBuiler.mapParams.size() > 0) {
            FormBody formBody = prepareFromBody(reqBuiler, reqBuiler.url, reqBuiler.mapParams);
            builder.put(formBody);
            request = initHeader(builder, reqBuiler.header).build();

        } else {
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // A null json sends an empty form, as post does.
            RequestBody requestBody = reqBuiler.json == null ? new FormBody.Builder().build() : RequestBody.create(JSON, reqBuiler.json);
            builder.put(requestBody);
            request = initHeader(builder, reqBuiler.header).build();
        }
        enqueue(request, reqBuiler.codeDefault, reqBuiler.okCallBack);
    }

    private void del(ReqBuiler reqBuiler) {
        Request.Builder builder = new Request.Builder().url(reqBuiler.url);
        Request request;
        // DELETE carries a body here, a form or JSON chosen exactly as in put.
        if (reqBuiler.mapParams != null && reqBuiler.mapParams.size() > 0) {
            FormBody formBody = prepareFromBody(reqBuiler, reqBuiler.url, reqBuiler.mapParams);
            builder.delete(formBody);
            request = initHeader(builder, reqBuiler.header).build();

        } else {
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // A null json sends an empty form, as post does.
            RequestBody requestBody = reqBuiler.json == null ? new FormBody.Builder().build() : RequestBody.create(JSON, reqBuiler.json);
            builder.delete(requestBody);
            request = initHeader(builder, reqBuiler.header).build();
        }
        enqueue(request, reqBuiler.codeDefault, reqBuiler.okCallBack);
    }

    /**
     * Returns immediately after queueing; the outcome later arrives through getResponseCallback on
     * an OkHttp worker thread.
     */
    private void enqueue(final Request request, final int codeDefault, final OKCallBack okCallback) {
        Log.e(TAG, request.url() + new Gson().toJson(request.body()));
        okHttpClient.newCall(request).enqueue(getResponseCallback(codeDefault, okCallback));
    }

    /**
     * Builds the OkHttp callback that turns a raw reply into calls on okCallback, switching to the
     * main thread for OnMainCallBack and calling it directly otherwise.
     */
    @NonNull
    private Callback getResponseCallback(final int codeDefault, final OKCallBack okCallback) {
        return new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.e(TAG, call.request().url().uri().toString());
                // Failures for a main-thread callback are posted to the main thread; a null
                // callback gets nothing.
                if (okCallback instanceof OnMainCallBack) {
                    final OnMainCallBack mainCallBack = (OnMainCallBack) okCallback;
                    mainCallBack.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            okCallback.onFailure(call, e);
                        }
                    });
                } else if (okCallback != null) {
                    // A sync callback hears of it on the worker thread, as of its responses.
                    okCallback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read in full as a string and trimmed, so leading whitespace does not
                // defeat the check for "{" or "[" below.
                final String responseStr = response.body().string().trim();
                Log.e(TAG, "code:" + code + "response:" + responseStr);
                if (okCallback != null) {
                    if (okCallback instanceof OnMainCallBack) {
                        /**
                         * 主线程回调
                         */
                        final OnMainCallBack mainCallBack = (OnMainCallBack) okCallback;
                        // The Gson target is the first type argument of the callback's direct
                        // superclass, so the callback must be declared like new
                        // OnMainCallBack<User>() {...}; a raw subclass makes this cast fail.
                        ParameterizedType typeparm = (ParameterizedType) mainCallBack.getClass().getGenericSuperclass();
                        final Type type = typeparm.getActualTypeArguments()[0];
                        // On this path a body starting with "{" or "[" counts as JSON, so
                        // List<Bean> types work; for example status 200 with codeDefault 200 and
                        // body "{...}" reaches onResponse, while body "ok" reaches defaultResponse
                        // whatever the status.
                        if (responseStr.startsWith("{") || responseStr.startsWith("[")) {
                            if (code == codeDefault) {
                                mainCallBack.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Parsing happens inside the Runnable, so it runs on the
                                        // main thread together with the callback.
                                        mainCallBack.onResponse(call, code, jsonToBean(responseStr, type));
                                    }
                                });
                            } else if (mainCallBack.mHashMapAction.get(code) != null) {
                                final Action action = (Action) mainCallBack.mHashMapAction.get(code);
                                // The Action's Gson target is the first type argument of its first
                                // implemented interface, so it must be declared like new
                                // Action<ErrorBean>() {...}.
                                ParameterizedType actionTypeparm = (ParameterizedType) action.getClass().getGenericInterfaces()[0];
                                final Type actionType = actionTypeparm.getActualTypeArguments()[0];
                                mainCallBack.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        action.onResponse(call, code, jsonToBean(responseStr, actionType));
                                    }
                                });
                            } else {
                                // Neither the expected code nor a registered one, so the raw body
                                // is passed on unparsed.
                                mainCallBack.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainCallBack.defaultResponse(call, code, responseStr);
                                    }
                                });
                            }
                        } else {
                            /**
                             * 回调默认处理方法
                             */
                            mainCallBack.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainCallBack.defaultResponse(call, code, responseStr);
                                }
                            });
                        }
                    } else {

                        /**
                         * 同步回调
                         */


                        OnSynCallBack onSynCallBack = (OnSynCallBack) okCallback;
                        // This path treats only bodies starting with "{" as JSON; an array body
                        // goes to defaultResponse, and no type lookup is done for it.
                        if (responseStr.startsWith("{")) {
                            ParameterizedType typeparm = (ParameterizedType) onSynCallBack.getClass().getGenericSuperclass();
                            Type type = typeparm.getActualTypeArguments()[0];
                            if (code == codeDefault) {
                                // Called directly on the OkHttp worker thread, with no switch to
                                // the main thread.
                                onSynCallBack.onResponse(call, code, jsonToBean(responseStr, type));
                            } else if (onSynCallBack.mHashMapAction.get(code) != null) {
                                Action action = (Action) onSynCallBack.mHashMapAction.get(code);
                                ParameterizedType actionTypeparm = (ParameterizedType) action.getClass().getGenericInterfaces()[0];
                                Type actionType = actionTypeparm.getActualTypeArguments()[0];
                                action.onResponse(call, code, jsonToBean(responseStr, actionType));
                            } else {
                                onSynCallBack.defaultResponse(call, code, responseStr);
                            }
                        } else {
                            onSynCallBack.defaultResponse(call, code, responseStr);
                        }
                    }
                }
            }
        };
    }

    /**
     * 准备 post修改类型的 body
     *
     * @return
     */

    private FormBody prepareFromBody(ReqBuiler reqBuiler, String url, Map<String, String> mapParams) {
        // Each map entry becomes one form field, in the map's iteration order.
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> keys = mapParams.keySet();
        String value;
        for (String key : keys) {
            value = mapParams.get(key);
            builder.add(key, value);
        }
        return builder.build();
    }


    /**
     * 直接返回的是实体类
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T jsonToBean(String json, Class<T> clazz) {
        // Shares the lazily created Gson with the other helpers.
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson.fromJson(json, clazz);
    }

    /**
     * 泛型
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     */
    public <T> T jsonToBean(String json, Type type) {

        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson.fromJson(json, type);
    }

    /**
     * 返回的是List
     * @param json
     * @param type
     * @param <T>
     * @return
     */
    public <T> List<T> jsonToList(String json, Type type) {

        // The type must describe a list, such as one from a Gson TypeToken; the result is returned
        // as whatever Gson builds for it.
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson.fromJson(json, type);
    }

    /**
     * map转Json
     *
     * @param jsonMap
     */
    public String mapToJson(Map<String, String> jsonMap) {
        // Builds {"k":"v",...} by prefixing each pair with a comma; for example {a=1, b=x} becomes
        // ,"a":"1","b":"x" and then {"a":"1","b":"x"}. Every value is written as a JSON string,
        // and a null or empty map returns null.
        String josnStr = "";
        if (jsonMap != null && jsonMap.size() != 0) {
            if (mGson == null) {
                mGson = new Gson();
            }
            for (final String key : jsonMap.keySet()) {
                // 转义键和值，避免破坏JSON结构
                josnStr += "," + mGson.toJson(String.valueOf(key)) + ":" + mGson.toJson(String.valueOf(jsonMap.get(key)));
                // Prints the partial string on every pass.
                System.out.println(josnStr);
            }

            // Drops the leading comma from the first pair and wraps the result in braces.
            josnStr = "{" + josnStr.substring(1, josnStr.length()) + "}";
        } else {
            josnStr = null;
        }

        return josnStr;
    }

    /**
     * Mutable request description filled by the factory methods. Each call to get, post, put or
     * del sends a new request, so calling twice sends twice.
     */
    public static class ReqBuiler {
        /**
         * The same values as the constants in OKCallBack.
         */
        public static final int GET = 1;
        public static final int POST = 2;
        public static final int PUT = 3;
        public static final int DEL = 4;
        /**
         * Static, so it is shared by all builders and holds the verb of the most recent send from
         * any of them.
         */
        public static int type = 0;
        public String url;
        public String json;
        public Map<String,String> header;
        public Map<String, String> mapParams;
        /**
         * The status whose JSON body is parsed into the callback's type and passed to onResponse.
         */
        public int codeDefault;
        public OKCallBack okCallBack;

        /**
         * Registers the Action on this request's callback. Does nothing when no callback is set.
         */
        public ReqBuiler addAction(int code, Action action) {

            if (okCallBack != null) {
                okCallBack.addAction(code, action);
            }
            return this;
        }

        //设置请求头
        public ReqBuiler header(String key,String value){
            // The map is created on the first header call; setting the same key again replaces the
            // earlier value.
            if(header==null){
                header=new HashMap<>();
            }
            header.put(key,value);
            return this;
        }

        /**
         * Records the verb, then hands this builder to the singleton, whose getInstance makes sure
         * the client exists.
         */
        public void put() {
            type = PUT;
            OkHttpUtil.getInstance().put(this);
        }

        public void get() {
            type = GET;
            OkHttpUtil.getInstance().get(this);
        }

        public void post() {
            type = POST;
            OkHttpUtil.getInstance().post(this);
        }

        public void del() {
            type = DEL;
            OkHttpUtil.getInstance().del(this);
        }

    }
}
