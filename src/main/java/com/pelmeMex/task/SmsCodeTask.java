/*
 * Sends a phone number to the server's SMS code endpoint in the background and reports only
 * failures to an OnSmsCodeListener. The constructor wraps the number in an SmsVerifyReq and reads
 * the user token from HuabaoApplication.userContext. doInBackground calls ApiClient.smsCode with
 * both and returns null on IOException.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.util.Log;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.SmsVerifyReq;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class SmsCodeTask extends BaseAsyncTask<SmsVerifyResponse> {
    public interface OnSmsCodeListener {
        public void sendSmsFail(JSONResponse<SmsVerifyResponse> result);
    }

    protected OnSmsCodeListener listener;

    private Context mContext;
    private ApiClient apiClient;
    private SmsVerifyReq request;
    private String token;

    private SmsCodeTask(Context context) {
        super(context, true);
    }

    public SmsCodeTask(Context context, String phoneNum, OnSmsCodeListener listener) {
        this(context);

        this.mContext = context;
        this.apiClient = new ApiClient();
        this.request = new SmsVerifyReq(phoneNum);
        this.token = HuabaoApplication.userContext.getToken();
        this.listener = listener;
    }

    @Override
    protected JSONResponse<SmsVerifyResponse> doInBackground(Void... params) {
        try {
            return this.apiClient.smsCode(request, token);
        } catch (IOException e) {
            Log.e("SmsCodeTask: ", e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostTask(JSONResponse<SmsVerifyResponse> result) {
        // There is no success callback: a successful response is ignored, and sendSmsFail gets
        // either null, when the call threw, or the unsuccessful response.
        if((result == null || result.isSuccess() == false) && listener != null) {
            listener.sendSmsFail(result);
        }
    }
}
