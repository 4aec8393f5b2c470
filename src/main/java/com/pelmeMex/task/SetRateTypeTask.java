/*
 * Sends a SetRateTypeRequest to the server off the main thread and reports the SetRateTypeResponse
 * to a SetRateTypeListener. The constructor keeps the request and listener and reads the current
 * user token from HuabaoApplication.userContext. doInBackground passes request and token to
 * ApiClient.setRateType, returning null on IOException. onPostTask sends null or unsuccessful
 * responses to setRatesFail and the rest to setRatesSucc.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.SetRateTypeRequest;
import com.pelmeMex.domain.datacontract.SetRateTypeResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class SetRateTypeTask extends BaseAsyncTask<SetRateTypeResponse> {

    public interface SetRateTypeListener {
        public void setRatesSucc(JSONResponse<SetRateTypeResponse> result);

        public void setRatesFail(JSONResponse<SetRateTypeResponse> result);
    }

    private ApiClient apiClient;
    private SetRateTypeRequest request;
    protected SetRateTypeListener listener;
    private String token;

    private SetRateTypeTask(Context context) {
        super(context, true);
    }

    /**
     * Unlike its sibling tasks, this one does not keep the Context in a field; it is only passed
     * to the superclass constructor.
     */
    public SetRateTypeTask(Context context, SetRateTypeRequest request, SetRateTypeListener listener) {
        this(context);

        this.listener = listener;
        this.token = HuabaoApplication.userContext.getToken();
        this.request = request;
        apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<SetRateTypeResponse> doInBackground(Void... params) {
        try {
            return apiClient.setRateType(request, this.token);
        } catch (IOException e) {
            Logger.d("SetRateTypeTask error", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostTask(JSONResponse<SetRateTypeResponse> result) {
        // setRatesFail may receive null after an IOException.
        if (result == null || result.isSuccess() == false) {
            if (listener != null) {
                listener.setRatesFail(result);
            }
        } else {
            if (listener != null) {
                listener.setRatesSucc(result);
            }
        }

    }

}
