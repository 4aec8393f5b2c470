/*
 * Sends blocking HTTP requests through one OkHttp client held per instance and turns each reply
 * into an HttpResponse holding the status code and the whole body text. Each public method builds
 * a Request with one Authorization style ("Token", "Bearer" or HTTP Basic) and an optional body
 * (JSON, form-urlencoded or multipart), runs it on the calling thread, logs the URL and the reply,
 * and returns. Non-2xx status codes come back as ordinary values; only I/O failures or timeouts
 * surface as IOException. postForm relies on buildForm to assemble its multipart parts.
 */
package com.pelmeMex.util.http;

import com.pelmeMex.Constant;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.SysUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JSONHttpClient {

    private static final String TAG = JSONHttpClient.class.getSimpleName();

    /**
     * Each instance builds its own client: connect, read and write each time out after 15 seconds,
     * and every request goes through ServerInterceptor.INSTANCE before reaching the network.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15,TimeUnit.SECONDS)
            .writeTimeout(15,TimeUnit.SECONDS)
            .addInterceptor(ServerInterceptor.INSTANCE)
            .build();
    /**
     * Media type shared by every method that sends a JSON body (postJSON, postWithOath, putJSON,
     * patchJSON, postCert, patchCert).
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * This GET request includes a header "Authorization: Token XXX" when a token is given.
     */
    public HttpResponse getJSON(String url, String token) throws IOException {
        Request request;
        // The Authorization header is added only when SysUtil.isEmptyString rejects the token;
        // postJSON, by contrast, checks only for null.
        if (!SysUtil.isEmptyString(token)) {
            request = new Request.Builder()
                    .url(url).header("Authorization", "Token " + token)
                    .get()
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
        }

        Logger.d("get -- ", url);
        // execute() blocks the current thread until the reply arrives or a timeout fires, so this
        // must not run on a thread that cannot wait.
        Response response = client.newCall(request).execute();
        // string() reads the whole body into memory at once; the body can be read only once, so
        // later code uses res.body instead.
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    /**
     * The header is always sent; a null token is concatenated as text, giving "Token null".
     */
    public HttpResponse deleteJSON(String url, String token) throws IOException {
        Request request = new Request.Builder()
                .url(url).header("Authorization", "Token " + token)
                .delete()
                .build();
        Logger.d("delete -- ", url);
        Response response = client.newCall(request).execute();
        final HttpResponse res =
                new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    public HttpResponse postJSON(String url, String json, String token) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request;
        // Only null skips the header; an empty token still sends "Token " with nothing after it.
        if (token == null) {
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url).header("Authorization", "Token " + token)
                    .post(body)
                    .build();
        }
        Logger.d("post -- ", "url: " + url + "   params: " + json);
        Response response = client.newCall(request).execute();
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    /**
     * Same as postJSON with a token, except that the header uses the "Bearer" scheme instead of
     * "Token".
     */
    public HttpResponse postWithOath(String url, String json, String token) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url).header("Authorization", "Bearer " + token)
                .post(body)
                .build();

        Logger.d("postWithOath -- ", "url: " + url + "   params: " + json);
        Response response = client.newCall(request).execute();
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    /**
     * @param content key=value&key=value...
     */
    public HttpResponse postOath(String url, String content) throws IOException {
        // content is sent exactly as given, so the caller must already have URL-encoded it, e.g.
        // "grant_type=password&username=a".
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), content);
        // Credentials.basic joins the two values with ":" and Base64-encodes them into a "Basic
        // ..." header value.
        final String credential = Credentials.basic(Constant.CLIENT_ID, Constant.SECRET_KEY);
        Request request = new Request.Builder()
                .url(url).header("Authorization", credential)
                .post(body)
                .build();
        // Only the URL is logged here; the form content is left out of the log.
        Logger.d("postOath -- ", "url: " + url);
        Response response = client.newCall(request).execute();
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    public HttpResponse putJSON(String url, String json, String token) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url).header("Authorization", "Token " + token)
                .put(body)
                .build();
        Logger.d("patch -- ", url + "  params: " + json);
        Response response = client.newCall(request).execute();
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    public HttpResponse patchJSON(String url, String json, String token) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url).header("Authorization", "Token " + token)
                .patch(body)
                .build();
        Logger.d("patch -- ", url + "  params: " + json);
        Response response = client.newCall(request).execute();
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    /**
     * Sends no Authorization header at all, unlike getJSON, which adds one whenever a token is
     * present.
     */
    public HttpResponse getWithoutToken(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Logger.d("get -- ", url);
        Response response = client.newCall(request).execute();
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    public HttpResponse postCert(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        // HTTP Basic credentials with the fixed user "cert". getCert, upload and postForm build
        // the same value.
        final String credential = Credentials.basic("cert", "YOUR_CERT_PASSWORD");
        Request request = new Request.Builder()
                .url(url).header("Authorization", credential)
                .post(body)
                .build();
        Logger.d("postCert -- ", "url: " + url);
        Response response = client.newCall(request).execute();
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    public HttpResponse patchCert(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        final String credential = Credentials.basic("cert", "YOUR_CERT_PASSWORD");
        Request request = new Request.Builder()
                .url(url).header("Authorization", credential)
                .patch(body)
                .build();
        Logger.d("patchCert -- ", "url: " + url);
        Response response = client.newCall(request).execute();
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    public HttpResponse getCert(String url) throws IOException {
        final String credential = Credentials.basic("cert", "YOUR_CERT_PASSWORD");
        Request request = new Request.Builder()
                .url(url).header("Authorization", credential)
                .get()
                .build();
        Logger.d("postCert -- ", "url: " + url);
        Response response = client.newCall(request).execute();
        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    /**
     * Each map value is a local file path. Its key becomes both the form field name and the file
     * name, e.g. {"avatar": "/tmp/a.png"} gives field "avatar" with file name "avatar.jpg" and
     * type image/jpeg. Paths that do not exist are skipped without any error.
     */
    public HttpResponse upload(String url, Map<String, String> datas) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (String key : datas.keySet()) {
            File file = new File(datas.get(key));
            if (file.exists()) {
                builder.addFormDataPart(key, key + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), file));
                Logger.d("*********" + key, datas.get(key));
            }
        }

        // OkHttp's build() throws IllegalStateException when no part was added, which happens here
        // if none of the paths exist or the map is empty.
        RequestBody requestBody = builder.build();
        final String credential = Credentials.basic("cert", "YOUR_CERT_PASSWORD");
        Request request = new Request.Builder()
                .url(url).header("Authorization", credential)
                .post(requestBody)
                .build();
        Logger.d("postCert -- ", "url: " + url);
        Response response = client.newCall(request).execute();

        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    public HttpResponse postForm(String url, Map<String, Object> datas) throws IOException {
        RequestBody requestBody;
        // All part assembly, including the special "image" key, is handled by buildForm; this
        // method only adds the Basic header and sends.
        MultipartBody.Builder builder = buildForm(datas);

        requestBody = builder.build();
        final String credential = Credentials.basic("cert", "YOUR_CERT_PASSWORD");
        Request request = new Request.Builder()
                .url(url).header("Authorization", credential)
                .post(requestBody)
                .build();
        Logger.d("postCert -- ", "url: " + url);
        Response response = client.newCall(request).execute();

        final HttpResponse res = new HttpResponse(response.code(), response.body().string());
        Logger.d("response -- ", "code: " + res.code + "   body: " + res.body);
        return res;
    }

    /**
     * Every key becomes a text part holding value.toString(), so a null value throws
     * NullPointerException. The one exception is the key "image", whose value must be a
     * Map<String,String> from field name to file path, or the cast fails with ClassCastException.
     * For example, {"title": "x", "image": {"front": "/tmp/f.jpg"}} gives text part title=x and
     * file part "front" with file name "front.jpg", provided the file exists.
     */
    public MultipartBody.Builder buildForm(Map<String, Object> datas){
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (String key : datas.keySet()) {
            if (key.equals("image")) {
                Map<String,String> imgMap= (Map<String, String>) datas.get(key);
                for (String imgKey:imgMap.keySet()) {
                    File file = new File(imgMap.get(imgKey));
                    if(file.exists()) {
                        Logger.d("params " + imgKey, file.getAbsolutePath());
                        builder.addFormDataPart(imgKey, imgKey + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), file));
                    }
                }
                // Skips the text-part step so that the nested image map itself is never sent as a
                // string.
                continue;
            }
            Logger.d("params " + key, datas.get(key).toString());
            builder.addFormDataPart(key,datas.get(key).toString());
        }
        return builder;
    }

}
