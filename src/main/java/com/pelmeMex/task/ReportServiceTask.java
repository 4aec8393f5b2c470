/*
 * Submits a ReportServiceRequest for one IMEI to the server in the background and tells an
 * OnReportServiceListener how it went. The constructor stores the request, IMEI and listener and
 * reads the user token from HuabaoApplication.userContext. doInBackground calls
 * ApiClient.reportService with request, IMEI and token and returns null on IOException. onPostTask
 * reports failure with the response, or success with no arguments.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.ReportServiceRequest;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class ReportServiceTask extends BaseAsyncTask<BaseResponse> {

    public interface OnReportServiceListener {
        public void reportServiceSucc();

        public void reportServiceFail(JSONResponse<BaseResponse> result);
    }

    protected OnReportServiceListener listener;

    private Context mContext;
    private String imei, token;
    private ReportServiceRequest request;

    private ApiClient apiClient;

    private ReportServiceTask(Context context) {
        super(context, true);
    }

    public ReportServiceTask(Context context, ReportServiceRequest request, String imei, OnReportServiceListener listener) {
        this(context);

        this.mContext = context;
        this.listener = listener;
        this.request = request;
        this.imei = imei;
        this.token = HuabaoApplication.userContext.getToken();
        apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<BaseResponse> doInBackground(Void... params) {
        try {
            return apiClient.reportService(request, imei, token);
        } catch (IOException e) {
            Logger.d("ReportServiceTask error", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostTask(JSONResponse<BaseResponse> result) {
        if (result == null || result.isSuccess() == false) {
            if (listener != null) {
                // result is null here when the call threw.
                listener.reportServiceFail(result);
            }
        } else {
            if (listener != null) {
                // reportServiceSucc takes no arguments, so the body of a successful response is
                // dropped here and listeners cannot read it.
                listener.reportServiceSucc();
            }
        }
    }
}
