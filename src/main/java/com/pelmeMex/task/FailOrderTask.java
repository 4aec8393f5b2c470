/*
 * Fetches the user's failed order records using the session token and hands the array response to
 * a listener. The constructor captures the listener and the token. doInBackground makes one API
 * call. onPostTask sends a null or unsuccessful result to the fail callback and a successful one
 * to the success callback.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.FailOrderResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class FailOrderTask extends BaseAsyncTask<FailOrderResponse[]> {
    Context mContext;
    protected GetFailOrderListener listener;
    private ApiClient apiClient;
    private String token;

    private FailOrderTask(Context context) {
        super(context, true);
    }

    public FailOrderTask(Context context, GetFailOrderListener listener) {
        this(context);
        this.mContext = context;
        this.listener = listener;
        // The token is read once at construction and reused for the request.
        this.token = HuabaoApplication.userContext.getToken();
        this.apiClient = new ApiClient();
    }


    @Override
    protected JSONResponse<FailOrderResponse[]> doInBackground(Void... params) {
        JSONResponse<FailOrderResponse[]> response = null;
        try {
            response = apiClient.getFailOrderRecords(token);
        } catch (IOException e) {
            Logger.d("AccountBalanceTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<FailOrderResponse[]> response) {
        // Both a missing response and an unsuccessful one reach getFailRecordFail, which may get
        // null.
        if (response == null || !response.isSuccess()) {
            if (listener != null) {
                listener.getFailRecordFail(response);
            }
        } else {
            if (listener != null) {
                listener.getFailRecordSucc(response);
            }
        }
    }

    /**
     * onPostTask calls exactly one of these when a listener exists.
     */
    public interface GetFailOrderListener {
        public void getFailRecordFail(JSONResponse<FailOrderResponse[]> response);

        public void getFailRecordSucc(JSONResponse<FailOrderResponse[]> response);
    }

}
