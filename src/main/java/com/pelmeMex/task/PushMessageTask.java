/*
 * Sends a PushMessageRequest for a given IMEI to the server off the main thread and tells a
 * PushMessageListener whether it worked. The constructor stores the request, IMEI and listener and
 * reads the current user token from HuabaoApplication.userContext. doInBackground passes all three
 * to ApiClient.pushMessage and returns null if an IOException is thrown. onPostTask treats null
 * and unsuccessful responses alike as failure.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.PushMessageRequest;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class PushMessageTask extends BaseAsyncTask<BaseResponse> {

    public interface PushMessageListener {
        public void pushMessageSucc(JSONResponse<BaseResponse> result);

        public void pushMessageFail(JSONResponse<BaseResponse> result);
    }

    protected PushMessageListener listener;

    private Context mContext;
    private String imei, token;
    private PushMessageRequest request;

    private ApiClient apiClient;

    private PushMessageTask(Context context) {
        super(context, true);
    }

    public PushMessageTask(Context context, PushMessageRequest request, String imei, PushMessageListener listener) {
        this(context);

        this.mContext = context;
        this.request = request;
        this.imei = imei;
        this.listener = listener;

        this.token = HuabaoApplication.userContext.getToken();
        apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<BaseResponse> doInBackground(Void... params) {
        try {
            // The argument order here is request, imei, token, which differs from the token-first
            // order of some other ApiClient calls such as phoneUnbind.
            return apiClient.pushMessage(request, imei, token);
        } catch (IOException e) {
            Logger.d("PushMessageTask error", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostTask(JSONResponse<BaseResponse> result) {
        // pushMessageFail can receive null here, after an IOException.
        if (result == null || result.isSuccess() == false) {
            if (listener != null) {
                listener.pushMessageFail(result);
            }
        } else {
            if (listener != null) {
                listener.pushMessageSucc(result);
            }
        }
    }
}
