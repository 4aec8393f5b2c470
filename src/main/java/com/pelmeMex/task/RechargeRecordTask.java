/*
 * Fetches the user's recharge records as an array of RechargeRecordResponse off the main thread
 * and passes the outcome to a GetRechargeRecordListener. The constructor keeps the
 * RechargeRecordRequest and listener and reads the current user token from
 * HuabaoApplication.userContext. doInBackground calls ApiClient.getRechargeRecord with them and
 * returns null on IOException. onPostTask then picks the fail or the success callback.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.RechargeRecordRequest;
import com.pelmeMex.domain.datacontract.RechargeRecordResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class RechargeRecordTask extends BaseAsyncTask<RechargeRecordResponse[]> {

    public interface GetRechargeRecordListener {
        public void getRechargeRecordSucc(JSONResponse<RechargeRecordResponse[]> data);

        public void getRechargeRecordFail(JSONResponse<RechargeRecordResponse[]> data);
    }

    protected GetRechargeRecordListener listener;
    /**
     * Package-private, unlike the other fields, so classes in com.pelmeMex.task can read it
     * directly.
     */
    Context mContext;
    private String token;
    private RechargeRecordRequest request;

    private ApiClient apiClient;

    private RechargeRecordTask(Context context) {
        super(context, true);
    }

    public RechargeRecordTask(Context context, RechargeRecordRequest request, GetRechargeRecordListener listener) {
        this(context);

        this.mContext = context;
        this.request = request;
        this.listener = listener;
        this.token = HuabaoApplication.userContext.getToken();
        apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<RechargeRecordResponse[]> doInBackground(Void... params) {
        try {
            return apiClient.getRechargeRecord(request, token);
        } catch (IOException e) {
            Logger.d("RechargeRecordTask error", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostTask(JSONResponse<RechargeRecordResponse[]> data) {
        
        // Success is decided only by isSuccess on the wrapper; an empty records array still goes
        // to getRechargeRecordSucc.
        if(data == null || data.isSuccess() == false) {
            if(listener != null) {
                listener.getRechargeRecordFail(data);
            }
        } else {
            if(listener != null) {
                listener.getRechargeRecordSucc(data);
            }
        }
    }
}
