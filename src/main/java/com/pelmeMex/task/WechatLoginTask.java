/*
 * Logs in with a WeChat authorization code and sorts the answer into three outcomes for an
 * OnWechatResponseListerner. It builds a WechatLoginRequest from the code and sends it with the
 * given token through ApiClient.loginWechat. Unlike the sibling tasks it extends AsyncTask
 * directly, so it takes no Context and its result arrives in onPostExecute. Failure carries no
 * details, because wechatLoginFail takes no arguments.
 */
package com.pelmeMex.task;

import android.os.AsyncTask;
import android.util.Log;

import com.pelmeMex.domain.datacontract.WechatLoginRequest;
import com.pelmeMex.domain.datacontract.WechatLoginResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class WechatLoginTask extends AsyncTask<Void, Void, JSONResponse<WechatLoginResponse>> {
    private static final String TAG = "WechatLoginTask";

    protected OnWechatResponseListerner listerner;
    private final String code;
    private String token;
    private final ApiClient apiClient;

    public WechatLoginTask(String code, String token, OnWechatResponseListerner l) {
        super();
        listerner = l;
        this.code = code;
        this.token = token;
        apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<WechatLoginResponse> doInBackground(Void... v) {
        try {
            WechatLoginRequest loginRequest=new WechatLoginRequest();
            loginRequest.code=code;
            return apiClient.loginWechat(loginRequest, token);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            // Returning null here makes onPostExecute take the failure branch.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONResponse<WechatLoginResponse> result) {
        if (result == null || !result.isSuccess()) {
            if (listerner != null) {
                listerner.wechatLoginFail();
            }
        } else if (result.code == 202){
            // 202: this WeChat account still has to be registered
            if (listerner != null) {
                // The 202 check comes after isSuccess(), so this branch runs only for a response
                // that also counts as successful. It reads the register id from the payload, so it
                // relies on such a reply having a result.
                listerner.wechatNeedRegist(result.getResult().getRegister_id());
            }
        } else {
            if (listerner != null) {
                listerner.wechatLoginSucc(result);
            }
        }
    }

    @Override
    protected void onCancelled(JSONResponse<WechatLoginResponse> result) {
        super.onCancelled(result);
    }

    public interface OnWechatResponseListerner {
        void wechatLoginFail();
        void wechatLoginSucc(JSONResponse<WechatLoginResponse> result);
        void wechatNeedRegist(String register_id);
    }
}
