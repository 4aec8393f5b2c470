/*
 * Asks the server to unbind the caller from one device, identified by imei, using the session
 * token captured at construction. The call runs in doInBackground. onPostTask passes the failed
 * response, or null, to the fail callback. The success callback receives no data at all.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class CallerUnbindTask extends BaseAsyncTask<BaseResponse> {


    Context mContext;
    private String imei;

    protected CallerUnbindListener listerner;
    private ApiClient apiClient;
    private String token;

    private CallerUnbindTask(Context context) {
        super(context, true);
    }

    public CallerUnbindTask(Context context, String imei, CallerUnbindListener l) {
        this(context);
        this.mContext = context;
        this.imei = imei;
        this.listerner = l;
        // The token is read once here, so the request uses the token that was current when the
        // task was created.
        this.token = HuabaoApplication.userContext.getToken();
        this.apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<BaseResponse> doInBackground(Void... params) {
        JSONResponse<BaseResponse> response = null;
        try {
            response = apiClient.callerUnbind(imei, token);
        } catch (IOException e) {
            Logger.d("CallerUnbindTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<BaseResponse> response) {
        // Both a null response and an unsuccessful one reach callerUnbindFail, so implementations
        // must handle a null argument.
        if (response == null || !response.isSuccess()) {
            if (listerner != null) {
                listerner.callerUnbindFail(response);
            }
        } else {
            if (listerner != null) {
                listerner.callerUnbindSucc();
            }
        }
    }

    /**
     * Only the failure path carries the response, and the success path gives no body.
     */
    public interface CallerUnbindListener {
        public void callerUnbindFail(JSONResponse<BaseResponse> response);

        public void callerUnbindSucc();
    }

}
