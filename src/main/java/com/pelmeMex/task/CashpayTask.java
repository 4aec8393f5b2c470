/*
 * Submits a cash payment request built by the caller and reports the server's answer to a
 * listener. The constructor keeps the request object and the listener, and reads the session token
 * once. doInBackground sends the request with that token through a new ApiClient. onPostTask
 * routes the result to cashpayFail or cashpaySucc.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.CashpayRequest;
import com.pelmeMex.domain.datacontract.CashpayResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class CashpayTask extends BaseAsyncTask<CashpayResponse> {
    protected CashpayListener listerner;

    private ApiClient apiClient;
    private String token;

    private Context mContext;

    /**
     * Stored as passed and sent unchanged, so the caller must fill it in completely before the
     * task runs.
     */
    private CashpayRequest request;

    private CashpayTask(Context context) {
        super(context, true);
    }

    public CashpayTask(Context context, CashpayRequest request, CashpayListener listener) {
        this(context);
        this.mContext = context;
        this.listerner = listener;
        // The token is captured at construction, not when the request is sent.
        this.token = HuabaoApplication.userContext.getToken();
        this.request = request;
        this.apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<CashpayResponse> doInBackground(Void... params) {
        JSONResponse<CashpayResponse> response = null;
        try {
            response = apiClient.cashPay(
                    request,
                    token);
        } catch (IOException e) {
            Logger.d("CashpayTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<CashpayResponse> response) {
        // A null response and an unsuccessful one both call cashpayFail, which may therefore
        // receive null.
        if (response == null || !response.isSuccess()) {
            if (listerner != null) {
                listerner.cashpayFail(response);
            }
        } else {
            if (listerner != null) {
                listerner.cashpaySucc(response);
            }
        }
    }

    /**
     * onPostTask invokes exactly one of these per result when a listener is present.
     */
    public interface CashpayListener {
        public void cashpayFail(JSONResponse<CashpayResponse> response);

        public void cashpaySucc(JSONResponse<CashpayResponse> response);
    }

}
