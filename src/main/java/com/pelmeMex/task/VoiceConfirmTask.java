/*
 * Confirms a voice-delivered code by wrapping the user-entered code in a ConfirmVoiceCodeRequest
 * and sending it with the userContext token through ApiClient.voiceConfirm. The request and token
 * are both fixed in the constructor, so one task instance checks exactly one code. onPostTask
 * sends a non-null successful response to confirmVoiceSucc. Everything else, including null after
 * an IOException, goes to confirmVoiceFail.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.util.Log;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.ConfirmVoiceCodeRequest;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

/**
 * This implementation of BaseAsyncTask handling voice confirmation
 */
public class VoiceConfirmTask extends BaseAsyncTask<SmsVerifyResponse> {

    private Context mContext;
    private ApiClient apiClient;
    private ConfirmVoiceCodeRequest request;
    private String token;
    protected OnConfirmVoiceListener listener;

    private VoiceConfirmTask(Context context)
    {
        super(context, true);
    }

    public VoiceConfirmTask(Context context, String code, OnConfirmVoiceListener l) {
        this(context);
        mContext = context;
        apiClient = new ApiClient();
        // Nothing here checks the code before sending; it is wrapped exactly as passed in.
        request = new ConfirmVoiceCodeRequest(code);
        token = HuabaoApplication.userContext.getToken();
        listener = l;
    }

    @Override
    protected JSONResponse<SmsVerifyResponse> doInBackground(Void... params) {

        JSONResponse<SmsVerifyResponse> jsonResult = null;

        try {
            jsonResult = apiClient.voiceConfirm(request, token);
        } catch (IOException e) {
            Log.e("SmsConfirmTask: ", e.getMessage());
        }

        return jsonResult;
    }

    @Override
    protected void onPostTask(JSONResponse<SmsVerifyResponse> result) {
        // The whole response, not just its payload, goes to either callback, so listeners read any
        // error details themselves.
        if ( result != null && result.isSuccess() ) {
            if (listener != null)
                listener.confirmVoiceSucc(result);
        }
        else {
            if (listener != null)
                listener.confirmVoiceFail(result);
        }
    }


    public interface OnConfirmVoiceListener {

        void confirmVoiceSucc(JSONResponse<SmsVerifyResponse> result);
        void confirmVoiceFail(JSONResponse<SmsVerifyResponse> result);
    }
}
