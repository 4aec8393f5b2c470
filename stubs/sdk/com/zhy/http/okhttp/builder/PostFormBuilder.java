// Stand-in for okhttputils' PostFormBuilder: sets up a form POST (the app gives only the url).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

    private String url;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    // an empty form body
    public RequestCall build() {
        Request request = new Request.Builder()
                .url(url)
                .post(new FormBody.Builder().build())
                .build();
        return new RequestCall(request);
    }
}
