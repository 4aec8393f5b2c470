package com.misarex;

import java.io.IOException;

import okhttp3.Call;

public interface OKCallBack<T> {
    int GET = 1;
    int POST = 2;
    int PUT = 3;
    int DEL = 4;

    void onFailure(Call call, IOException e);

    void onResponse(Call call, int code, T t);

    /**
     * Registers the Action for a status code on this callback alone; the last one for a code wins.
     */
    OKCallBack addAction(int code, Action action) ;

    void onResonse(Call call, int code, String response);
}
