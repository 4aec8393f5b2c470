/*
 * Receives a reply for one registered status code, parsed into T.
 */
package com.misarex;

import okhttp3.Call;

public interface Action<T> {


    void onResponse(Call call, int code, T t);
}
