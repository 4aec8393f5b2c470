package com.pelmeMex.util.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the system property "huabao.server" is set (e.g. http://127.0.0.1:8090), every request goes
 * to that scheme, host and port, keeping its path and query; otherwise the code's own URLs stand.
 */
public class ServerInterceptor implements Interceptor {

    public static final ServerInterceptor INSTANCE = new ServerInterceptor();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().url(rewrite(request.url())).build());
    }

    /** The url on the "huabao.server" scheme, host and port; unchanged when the setting is absent. */
    public static HttpUrl rewrite(HttpUrl url) {
        String server = System.getProperty("huabao.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(server);
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /** The same for a url string (e.g. a WebView's); a string that is no http(s) url stays. */
    public static String rewrite(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : rewrite(parsed).toString();
    }
}
