/*
 * Abstract callback for OkHttp results: subclasses must handle failure and may override either
 * onResponse, for the raw body string or a parsed T.
 */
package com.pelmeMex.util;

import java.io.IOException;

import okhttp3.Call;

public abstract class OKCallBack<T> {

    public abstract void onFailure(Call call, IOException e);

    /**
     *  直接返回原生json格式的字符串
     * @param call
     * @param response
     * @throws IOException
     */
    public void onResponse(Call call, String response) throws IOException{

    }

    public void onResponse(Call call, T t) throws IOException {
    }


}
