/*
 * Fetches the list of charge items for one device and type, and reports it to a listener. The
 * constructor stores imei, type, listener and the session token. doInBackground calls the API with
 * imei, type and token in that order. onPostTask routes the array response to the fail or success
 * callback.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.ChargeItemResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class ChargeListTask extends BaseAsyncTask<ChargeItemResponse[]> {
    private Context mContext;
    private ApiClient apiClient;
    protected OnGetChargeListListener listener;
    private String token;
    /**
     * Package-private, unlike the other fields. It holds the device id that is sent with the
     * request.
     */
    String imei;
    private String type;

    private ChargeListTask(Context context) {
        super(context, true);
    }

    public ChargeListTask(Context context, String imei, String type, OnGetChargeListListener listener) {
        this(context);
        mContext = context;
        this.listener = listener;
        this.imei = imei;
        // The token is captured once here and not refreshed before the request.
        this.token = HuabaoApplication.userContext.getToken();
        this.type = type;
        this.apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<ChargeItemResponse[]> doInBackground(Void... params) {
        JSONResponse<ChargeItemResponse[]> response = null;
        try {
            // The type string is passed through untouched, so its allowed values are decided by
            // the server.
            response = apiClient.getChargeList(imei, type, token);
        } catch (IOException e) {
            Logger.d("ChargeListTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<ChargeItemResponse[]> response) {
        // A null response and one whose isSuccess is false both go to getChargeListFail.
        if (response == null || !response.isSuccess()) {
            if (listener != null) {
                listener.getChargeListFail(response);
            }
        } else {
            if (listener != null) {
                listener.getChargeListSucc(response);
            }
        }
    }

    /**
     * onPostTask calls exactly one of these when a listener is supplied.
     */
    public interface OnGetChargeListListener {
        public void getChargeListFail(JSONResponse<ChargeItemResponse[]> response);

        public void getChargeListSucc(JSONResponse<ChargeItemResponse[]> response);
    }
}
