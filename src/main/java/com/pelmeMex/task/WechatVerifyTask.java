/*
 * Registers a WeChat account by sending a WechatRegRequest with a caller-supplied token through
 * ApiClient.regWechat, and reports the outcome to an OnWechatRegResponseListener. A null response,
 * produced when the request throws an IOException, and an unsuccessful response both go to
 * wechatRegFail. Otherwise the full response goes to wechatRegSucc.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.util.Log;

import com.pelmeMex.domain.datacontract.WechatRegRequest;
import com.pelmeMex.domain.datacontract.WechatRegResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class WechatVerifyTask extends BaseAsyncTask<WechatRegResponse> {
    private static final String TAG = "WechatLoginTask";

    private Context mContext;
    protected OnWechatRegResponseListener listerner;
    private WechatRegRequest request;
    private String token;
    private ApiClient apiClient;

    /**
     * Private, so every instance is built through the public constructor, which sets the request,
     * token and listener.
     */
    private WechatVerifyTask(Context context)
    {
        super(context, true);
    }

    public WechatVerifyTask(Context context,  WechatRegRequest request, String token, OnWechatRegResponseListener l) {
        this(context);
        mContext = context;
        listerner = l;
        this.request = request;
        this.token = token;
        apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<WechatRegResponse> doInBackground(Void... v) {
        try {
            return apiClient.regWechat(request, token);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            // Null stands for an I/O failure and is passed on to wechatRegFail as is, so that
            // callback must accept null.
            return null;
        }
    }

    @Override
    protected void onPostTask(JSONResponse<WechatRegResponse> result) {
        if (result == null || !result.isSuccess()) {
            if (listerner != null) {
                listerner.wechatRegFail(result);
            }
        } else {
            if (listerner != null) {
                listerner.wechatRegSucc(result);
            }
        }
    }

    @Override
    protected void onCancelled(JSONResponse<WechatRegResponse> result) {
        super.onCancelled(result);
    }

    public interface OnWechatRegResponseListener {
        void wechatRegSucc(JSONResponse<WechatRegResponse> result);
        void wechatRegFail(JSONResponse<WechatRegResponse> result);
    }
}
