/*
 * Sends a CertRequest together with pk to ApiClient.updateCertPerson in the background and reports
 * back through the CertBaseListener declared in CertBaseTask. doInBackground makes the call and
 * returns null on IOException. onPostTask calls certBaseFail for null or unsuccessful responses
 * and certBaseSucc otherwise.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.domain.datacontract.CertRequest;
import com.pelmeMex.domain.datacontract.CertResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class UpdateCertBaseTask extends BaseAsyncTask<CertResponse> {

    protected CertBaseTask.CertBaseListener listener;

    Context mContext;
    private String pk;
    private CertRequest request;

    private ApiClient apiClient;

    private UpdateCertBaseTask(Context context) {
        super(context, true);
    }

    /**
     * No user token is read here; only pk and the request reach ApiClient.updateCertPerson.
     */
    public UpdateCertBaseTask(Context context, String pk, CertRequest request, CertBaseTask.CertBaseListener listener) {
        this(context);
        this.mContext = context;
        this.listener = listener;
        this.request = request;
        this.pk = pk;
        apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<CertResponse> doInBackground(Void... params) {
        try {
            return apiClient.updateCertPerson(pk, request);
        } catch (IOException e) {
            Logger.d("CertBaseTask error", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostTask(JSONResponse<CertResponse> result) {
        // certBaseFail receives null after an IOException.
        if (result == null || result.isSuccess() == false) {
            if (listener != null) {
                listener.certBaseFail(result);
            }
        } else {
            if (listener != null) {
                listener.certBaseSucc(result);
            }
        }
    }
}
