/*
 * Asks the server for the status of one order number and reports the answer to a listener, with
 * the result typed as PayResult. The constructor captures the order number, the listener and the
 * session token. doInBackground makes a single API call. onPostTask routes the result to a fail or
 * success callback.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.PayResult;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class GetOrderStatusTask extends BaseAsyncTask<PayResult> {
    protected GetOrderStatusListener listener;

    private ApiClient apiClient;
    private String token;
    private Context mContext;
    String orderno;

    private GetOrderStatusTask(Context context) {
        super(context, true);
    }

    public GetOrderStatusTask(Context context, String orderno, GetOrderStatusListener listener) {
        this(context);
        this.mContext = context;
        this.listener = listener;
        // The token is read at construction. A task created before a token change keeps the old
        // value.
        this.token = HuabaoApplication.userContext.getToken();
        this.orderno = orderno;
        this.apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<PayResult> doInBackground(Void... params) {
        JSONResponse<PayResult> response = null;
        try {
            // The order number is sent as given, so it must be the same value the server issued.
            response = apiClient.getOrderStatus(orderno, token);
        } catch (IOException e) {
            Logger.d("CallerBindTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<PayResult> response) {
        // A null response and an unsuccessful one both go to getOrderStatusFail.
        if (response == null || !response.isSuccess()) {
            if (listener != null) {
                listener.getOrderStatusFail(response);
            }
        } else {
            if (listener != null) {
                listener.getOrderStatusSucc(response);
            }
        }
    }

    /**
     * onPostTask invokes exactly one of these per result when a listener is present.
     */
    public interface GetOrderStatusListener {
        public void getOrderStatusFail(JSONResponse<PayResult> response);

        public void getOrderStatusSucc(JSONResponse<PayResult> response);
    }
}
