/*
 * Sends one quick-call update for an IMEI to the server off the main thread and reports the result
 * to an UpdateQuickCallListener. The constructor wraps the single UpdateQuickCallRequest in a
 * one-element array, since ApiClient.updateQuickCall takes an array, and reads the user token from
 * HuabaoApplication.userContext. doInBackground makes the call and returns null on IOException.
 * onPostTask reports success only for a non-null, successful response.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.QuickCallResponse;
import com.pelmeMex.domain.datacontract.UpdateQuickCallRequest;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class UpdateQuickCallTask extends BaseAsyncTask<QuickCallResponse> {

    public interface UpdateQuickCallListener {
        public void updateQuickCallSucc(JSONResponse<QuickCallResponse> result);

        public void updateQuickCallFail(JSONResponse<QuickCallResponse> result);
    }

    /**
     * These fields are package-private, so other classes in com.pelmeMex.task can read or replace
     * them after construction.
     */
    Context mContext;
    UpdateQuickCallListener listener;
    String token;
    ApiClient apiClient;

    UpdateQuickCallRequest[] requests;
    String imei;

    private UpdateQuickCallTask(Context context) {
        super(context, true);
    }

    public UpdateQuickCallTask(Context context, String imei, UpdateQuickCallRequest request, UpdateQuickCallListener listener) {
        this(context);
        this.mContext = context;
        this.listener = listener;
        this.token = HuabaoApplication.userContext.getToken();

        this.apiClient = new ApiClient();
        this.imei = imei;
        requests = new UpdateQuickCallRequest[]{
                request
        };
    }

    @Override
    protected JSONResponse<QuickCallResponse> doInBackground(Void... params) {
        try {
           return apiClient.updateQuickCall(requests, imei, token);
        } catch (IOException e) {
            Logger.d("SetQuickCall error", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostTask(JSONResponse<QuickCallResponse> result) {
        // The test is the inverse of the sibling tasks' failure check, so a null result still
        // falls to updateQuickCallFail.
        if(result != null && result.isSuccess()) {
            if(listener != null) {
                listener.updateQuickCallSucc(result);
            }
        } else {
            if(listener != null) {
                listener.updateQuickCallFail(result);
            }
        }
    }
}
