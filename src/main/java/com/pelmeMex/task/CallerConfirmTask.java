/*
 * Confirms a caller for one device and reports the outcome to a listener. The public constructor
 * stores the device imei, a type, a code, the listener and the session token. doInBackground wraps
 * type and code in a CallerConfirmRequest and sends it with the imei and token through a new
 * ApiClient. onPostTask then sends the response to either the fail callback or the success
 * callback.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.CallerConfirmRequest;
import com.pelmeMex.domain.datacontract.CallerConfirmResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class CallerConfirmTask extends BaseAsyncTask<CallerConfirmResponse> {
    Context mContext;
    protected CallerConfirmListener listerner;

    private ApiClient apiClient;
    private String token;
    private String imei;
    private int type;
    private String code;

    /**
     * Private, so each instance is built through the public constructor, which fills in the
     * request fields after this base setup.
     */
    private CallerConfirmTask(Context context) {
        super(context, true);
    }

    public CallerConfirmTask(Context context, String imei, int type, String code, CallerConfirmListener l) {
        this(context);
        this.mContext = context;
        this.listerner = l;
        // The token is read once, when the task is built, so a later token change does not reach
        // this task.
        this.token = HuabaoApplication.userContext.getToken();
        this.apiClient = new ApiClient();
        this.imei = imei;
        this.type = type;
        this.code = code;
    }


    @Override
    protected JSONResponse<CallerConfirmResponse> doInBackground(Void... params) {
        JSONResponse<CallerConfirmResponse> response = null;
        try {
            CallerConfirmRequest request = new CallerConfirmRequest(type, code);
            response = apiClient.callerConfirm(imei, request, token);
        } catch (IOException e) {
            Logger.d("CallerConfirmTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<CallerConfirmResponse> response) {
        // A null response and one whose isSuccess is false both go to callerConfirmFail, so that
        // callback must accept null.
        if (response == null || !response.isSuccess()) {
            if (listerner != null) {
                listerner.callerConfirmFail(response);
            }
        } else {
            if (listerner != null) {
                listerner.callerConfirmSucc(response);
            }
        }
    }

    /**
     * onPostTask calls exactly one of these, and only when a listener was supplied.
     */
    public interface CallerConfirmListener {
        public void callerConfirmFail(JSONResponse<CallerConfirmResponse> response);

        public void callerConfirmSucc(JSONResponse<CallerConfirmResponse> response);
    }
}
