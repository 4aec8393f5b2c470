/*
 * Sends a phone number and the code entered for it to the server in the background and reports the
 * outcome to an OnSmsConfirmListener. The constructor builds an SmsConfirmRequest from the two
 * strings and reads the user token from HuabaoApplication.userContext. doInBackground calls
 * ApiClient.smsConfirm and returns null on IOException. onPostTask routes null or unsuccessful
 * responses to confirmSmsFail and successful ones to confirmSmsSucc.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.util.Log;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.SmsConfirmRequest;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class SmsConfirmTask extends BaseAsyncTask<SmsVerifyResponse> {
    public interface OnSmsConfirmListener {
        public void confirmSmsSucc(JSONResponse<SmsVerifyResponse> result);

        public void confirmSmsFail(JSONResponse<SmsVerifyResponse> result);
    }

    protected OnSmsConfirmListener listener;

    private Context mContext;
    private ApiClient apiClient;
    private SmsConfirmRequest request;
    private String token;

    private SmsConfirmTask(Context context) {
        super(context, true);
    }

    public SmsConfirmTask(Context context, String phoneNum, String code, OnSmsConfirmListener listener) {
        this(context);

        this.mContext = context;
        this.apiClient = new ApiClient();
        this.request = new SmsConfirmRequest(phoneNum, code);
        this.token = HuabaoApplication.userContext.getToken();
        this.listener = listener;
    }

    @Override
    protected JSONResponse<SmsVerifyResponse> doInBackground(Void... params) {
        try {
            return this.apiClient.smsConfirm(request, token);
        } catch (IOException e) {
            Log.e("SmsConfirmTask: ", e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostTask(JSONResponse<SmsVerifyResponse> result) {
        // An unsuccessful server answer and a thrown IOException both end in confirmSmsFail; only
        // the second passes null.
        if(result == null || result.isSuccess() == false) {
            if(listener != null) {
                listener.confirmSmsFail(result);
            }
        } else {
            if(listener != null) {
                listener.confirmSmsSucc(result);
            }
        }
    }
}
