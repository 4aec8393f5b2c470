/*
 * Asks the server to deliver a verification code by voice and reports the outcome to an
 * OnVoiceCodeListener. It uses the token read from HuabaoApplication.userContext when the task is
 * constructed. Both callbacks receive the whole JSONResponse. The failure callback can receive
 * null when the request threw an IOException.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.util.Log;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

/**
 * This implementation of BaseAsyncTask handling send voice code
 */
public class VoiceCodeTask extends BaseAsyncTask<SmsVerifyResponse> {

    private Context mContext;
    private ApiClient apiClient;
    private String token;
    protected OnVoiceCodeListener listener;

    private VoiceCodeTask(Context context)
    {
        super(context, true);
    }

    public VoiceCodeTask(Context context, OnVoiceCodeListener l)
    {
        this(context);
        mContext = context;
        apiClient = new ApiClient();
        // Captured once here, so later token changes in userContext are not seen by this task.
        token = HuabaoApplication.userContext.getToken();
        listener = l;
    }

    @Override
    protected JSONResponse<SmsVerifyResponse> doInBackground(Void... params) {

        JSONResponse<SmsVerifyResponse> jsonResult = null;

        try {
            // The token is the only argument passed; no request body is built for this call.
            jsonResult = apiClient.voiceCode(token);
        } catch (IOException e) {
            Log.e("SmsCodeTask: ", e.getMessage());
        }

        return jsonResult;
    }

    @Override
    protected void onPostTask(JSONResponse<SmsVerifyResponse> result) {
        // With a null listener the outcome is dropped without error in either branch.
        if ( result != null && result.isSuccess() ) {
            if (listener != null)
                listener.sendVoiceCodeSucc(result);
        }
        else {
            if (listener != null)
                listener.sendVoiceCodeFail(result);
        }
    }


    public interface OnVoiceCodeListener {

        void sendVoiceCodeSucc(JSONResponse<SmsVerifyResponse> result);
        void sendVoiceCodeFail(JSONResponse<SmsVerifyResponse> result);
    }
}
