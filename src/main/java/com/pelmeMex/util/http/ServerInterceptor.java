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
        String server = System.getProperty("huabao.server");
        if (server == null || server.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl target = HttpUrl.get(server);
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
