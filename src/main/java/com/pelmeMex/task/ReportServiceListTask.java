/*
 * Loads the list of report services from the server, needing only the current user's token, and
 * hands the result to a GetReportServiceListener. The token is captured from
 * HuabaoApplication.userContext when the task is built. doInBackground calls
 * ApiClient.reportServiceList with it and yields null after an IOException. onPostTask chooses
 * getReportListFail or getReportListSucc from that response.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.ReportServiceResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class ReportServiceListTask extends BaseAsyncTask<ReportServiceResponse[]> {
    public interface GetReportServiceListener {
        public void getReportListSucc(JSONResponse<ReportServiceResponse[]> result);

        public void getReportListFail(JSONResponse<ReportServiceResponse[]> result);
    }

    protected GetReportServiceListener listener;

    private Context mContext;
    private String token;
    private ApiClient apiClient;

    private ReportServiceListTask(Context context) {
        super(context, true);
    }


    /**
     * The listener may be null; onPostTask checks it before each callback, so the request still
     * runs with no one notified.
     */
    public ReportServiceListTask(Context context, GetReportServiceListener listener) {
        this(context);
        this.mContext = context;
        this.listener = listener;
        this.token = HuabaoApplication.userContext.getToken();
        apiClient = new ApiClient();
    }


    @Override
    protected JSONResponse<ReportServiceResponse[]> doInBackground(Void... params) {
        try {
            return apiClient.reportServiceList(token);
        } catch (IOException e) {
            Logger.d("PhoneListTask error", e.getMessage(), e);
            return null;
        }
    }


    @Override
    protected void onPostTask(JSONResponse<ReportServiceResponse[]> result) {
        // getReportListFail receives null after an IOException.
        if (result == null || result.isSuccess() == false) {
            if (listener != null) {
                listener.getReportListFail(result);
            }
        } else {
            // An empty array counts as success as long as isSuccess is true.
            if (listener != null) {
                listener.getReportListSucc(result);
            }
        }
    }

}
