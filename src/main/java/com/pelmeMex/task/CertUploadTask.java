/*
 * Uploads certificate data as a string map keyed to the pk value and reports the result to a
 * listener. Unlike most tasks here, it reads no session token. doInBackground sends pk and the map
 * in one API call. onPostTask splits the result between the fail and success callbacks.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.domain.datacontract.CertUploadResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;
import java.util.Map;

public class CertUploadTask extends BaseAsyncTask<CertUploadResponse> {
    Context mContext;
    protected CertUploadListener listener;
    private ApiClient apiClient;
    private String pk;
    /**
     * The map is kept by reference, so any edits the caller makes before the background call runs
     * end up in the upload.
     */
    private Map<String, String> datas;

    private CertUploadTask(Context context) {
        super(context, true);
    }

    public CertUploadTask(Context context, String pk, Map<String, String> datas, CertUploadListener listener) {
        this(context);
        this.mContext = context;
        this.listener = listener;
        this.pk = pk;
        this.datas = datas;
        this.apiClient = new ApiClient();
    }


    @Override
    protected JSONResponse<CertUploadResponse> doInBackground(Void... params) {
        JSONResponse<CertUploadResponse> response = null;
        try {
            response = apiClient.certUpload(
                    pk,
                    datas);
        } catch (IOException e) {
            Logger.d("CertUploadTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<CertUploadResponse> response) {
        // A null or unsuccessful response goes to certUploadFail, which must accept null.
        if (response == null || !response.isSuccess()) {
            if (listener != null) {
                listener.certUploadFail(response);
            }
        } else {
            if (listener != null) {
                listener.certUploadSucc(response);
            }
        }
    }

    /**
     * onPostTask invokes exactly one callback per result when a listener is set.
     */
    public interface CertUploadListener {
        public void certUploadFail(JSONResponse<CertUploadResponse> response);

        public void certUploadSucc(JSONResponse<CertUploadResponse> response);
    }
}
