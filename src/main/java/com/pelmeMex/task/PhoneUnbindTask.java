/*
 * Asks the server in the background to unbind the device identified by an IMEI, reusing the bind
 * request and response types, and reports the outcome to a PhoneUnbindListener. The public
 * constructor stores the IMEI and listener, captures the user token from
 * HuabaoApplication.userContext and builds an ApiClient. doInBackground sends the request and
 * turns an IOException into a null response. onPostTask routes null or unsuccessful responses to
 * phoneUnbindFail and the rest to phoneUnbindSucc.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.PhoneBindRequest;
import com.pelmeMex.domain.datacontract.PhoneBindResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class PhoneUnbindTask extends BaseAsyncTask<PhoneBindResponse> {

    public interface PhoneUnbindListener {
        public void phoneUnbindSucc(JSONResponse<PhoneBindResponse> response);

        public void phoneUnbindFail(JSONResponse<PhoneBindResponse> response);
    }

    private String imei;
    private String token;

    private ApiClient apiClient;
    protected PhoneUnbindListener listerner;
    private Context mContext;

    /**
     * Private, so instances can only be built through the public constructor, which fills in every
     * field the request needs.
     */
    private PhoneUnbindTask(Context context) {
        super(context, true);
    }

    public PhoneUnbindTask(Context context, String imei, PhoneUnbindListener lisenter) {
        this(context);
        this.mContext = context;
        this.imei = imei;
        this.listerner = lisenter;
        // The token is read once, here at construction, so a later change to the user's token is
        // not seen by this task.
        this.token = HuabaoApplication.userContext.getToken();
        this.apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<PhoneBindResponse> doInBackground(Void... params) {
        JSONResponse<PhoneBindResponse> response = null;
        try {
            PhoneBindRequest request = new PhoneBindRequest(this.imei, null);
            response = apiClient.phoneUnbind(token, request);
        } catch (IOException e) {
            Logger.d("PhoneBindTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<PhoneBindResponse> response) {
        if (response == null || response.isSuccess() == false) {
            if (this.listerner != null) {
                this.listerner.phoneUnbindFail(response);
            }
        } else {
            if (this.listerner != null) {
                this.listerner.phoneUnbindSucc(response);
            }
        }
    }
}
