/*
 * Submits an SMS verification request with a caller-supplied token through
 * ApiClient.smsVerification and reports only failures. A successful response ends silently in
 * onPostTask, so the listener interface carries just sendSmsFail, and callers learn of success
 * only by not hearing of failure.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.util.Log;

import com.pelmeMex.domain.datacontract.SmsVerifyReq;
import com.pelmeMex.domain.datacontract.SmsVerifyResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

/**
 * This implementation of BaseAsyncTask handling sms verification
 */
public class VerificationTask extends BaseAsyncTask<SmsVerifyResponse> {

    private Context mContext;
    private ApiClient apiClient;
    private SmsVerifyReq request;
    private String token;
    protected OnVerifyListerner listerner;

    private VerificationTask(Context context)
    {
        super(context, true);
    }

    public VerificationTask(Context context, SmsVerifyReq request, String token, OnVerifyListerner l) {
        this(context);
        mContext = context;
        apiClient = new ApiClient();
        this.request = request;
        this.token = token;
        listerner = l;
    }

    @Override
    protected JSONResponse<SmsVerifyResponse> doInBackground(Void... params) {

        JSONResponse<SmsVerifyResponse> jsonResult = null;

        try {
            // On IOException the result stays null, and onPostTask passes that null on to
            // sendSmsFail.
            jsonResult = apiClient.smsVerification(request, token);
        } catch (IOException e) {
            Log.e("VerificationTask: ",e.getMessage());
        }

        return jsonResult;
    }

    @Override
    protected void onPostTask(JSONResponse<SmsVerifyResponse> result) {
        // Success needs both a non-null response and isSuccess(); anything else falls through to
        // the failure callback.
        if ( result != null && result.isSuccess() ) {
            return;
        }

        if (listerner != null)
            listerner.sendSmsFail(result);
    }


    public interface OnVerifyListerner {

        void sendSmsFail(JSONResponse<SmsVerifyResponse> result);
    }
}
