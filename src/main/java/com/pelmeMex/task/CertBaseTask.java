/*
 * Submits a personal certificate request object to the server and reports the result to a
 * listener. The constructor stores the request and the listener, and also reads the session token.
 * doInBackground passes only the request to the API. onPostTask sends a null or unsuccessful
 * response to certBaseFail and a successful one to certBaseSucc.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.CertRequest;
import com.pelmeMex.domain.datacontract.CertResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

/**
 * 提交个人证件认证请求
 */
public class CertBaseTask extends BaseAsyncTask<CertResponse> {
    Context mContext;
    protected CertBaseListener listener;

    private ApiClient apiClient;
    private String token;
    private CertRequest request;

    private CertBaseTask(Context context) {
        super(context, true);
    }

    public CertBaseTask(Context context, CertRequest request, CertBaseListener listener) {
        this(context);
        this.mContext = context;
        this.listener = listener;
        // The token is read at construction, but doInBackground passes only the request to the
        // API.
        this.token = HuabaoApplication.userContext.getToken();
        this.request = request;
        this.apiClient = new ApiClient();
    }


    @Override
    protected JSONResponse<CertResponse> doInBackground(Void... params) {
        JSONResponse<CertResponse> response = null;
        try {
            // The request object is the only argument sent, so anything the server needs must
            // already be inside it.
            response = apiClient.certPerson(request);
        } catch (IOException e) {
            Logger.d("CertBaseTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<CertResponse> response) {
        // Null and unsuccessful responses share the failure path.
        if (response == null || !response.isSuccess()) {
            if (listener != null) {
                listener.certBaseFail(response);
            }
        } else {
            if (listener != null) {
                listener.certBaseSucc(response);
            }
        }
    }

    /**
     * onPostTask calls exactly one of these when a listener is set.
     */
    public interface CertBaseListener {
        public void certBaseFail(JSONResponse<CertResponse> response);

        public void certBaseSucc(JSONResponse<CertResponse> response);
    }

}
