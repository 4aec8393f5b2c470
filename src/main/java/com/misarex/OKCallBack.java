package com.misarex;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public interface OKCallBack<T> {
    /**
     * Interface fields are static, so this one map is shared by every callback. Actions persist
     * across requests, and the last registration for a code wins.
     */
    HashMap<Integer, Action> mHashMapAction = new HashMap<>();
    int GET = 1;
    int POST = 2;
    int PUT = 3;
    int DEL = 4;

    void onFailure(Call call, IOException e);

    void onResponse(Call call, int code, T t);

    OKCallBack addAction(int code, Action action) ;

    void onResonse(Call call, int code, String response);
}
