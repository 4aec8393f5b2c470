/*
 * Looks up certificate base information for a tel value and a type, then reports the result to a
 * listener. The constructor stores tel, type and the listener, and reads no session token.
 * doInBackground builds a two-entry parameter map and calls the API. onPostTask routes the
 * response to the fail or success callback.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.domain.datacontract.GetCertBaseResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取证件基本信息
 */
public class GetCertBaseTask extends BaseAsyncTask<GetCertBaseResponse> {

    Context mContext;
    protected GetCertBaseListener listener;

    private ApiClient apiClient;
    private String tel;
    private String type;

    private GetCertBaseTask(Context context) {
        super(context, true);
    }

    public GetCertBaseTask(Context context, String tel, String type, GetCertBaseListener l) {
        this(context);
        this.mContext = context;
        this.listener = l;
        this.tel = tel;
        this.type = type;
        this.apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<GetCertBaseResponse> doInBackground(Void... params) {
        JSONResponse<GetCertBaseResponse> response = null;
        try {
            // A fresh map is built on each run. For example, tel "123" and type "1" become
            // {item_id=123, item_type=1}.
            Map<String, String> map = new HashMap<>();
            map.put("item_id", tel);
            map.put("item_type", type);

            response = apiClient.getCertBase(map);
        } catch (IOException e) {
            Logger.d("GetCertBaseTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<GetCertBaseResponse> response) {
        // Null and unsuccessful responses share the failure callback, which must accept null.
        if (response == null || !response.isSuccess()){
            if(listener != null){
                listener.getCertBaseFail(response);
            }
        }else {
            if(listener != null){
                listener.getCertBaseSucc(response);
            }
        }
    }


    /**
     * onPostTask calls exactly one of these when a listener is set.
     */
    public interface GetCertBaseListener{
        public void getCertBaseFail(JSONResponse<GetCertBaseResponse> response);
        public void getCertBaseSucc(JSONResponse<GetCertBaseResponse> response);
    }

}
