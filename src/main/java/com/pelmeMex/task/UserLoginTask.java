/*
 * Authenticates a user off the main thread by sending a MobileLoginRequest with a caller-supplied
 * token through ApiClient.loginMobile, then reports the outcome to an OnMobileResponseListerner.
 * doInBackground turns an IOException into a null result. onPostTask treats null and an
 * unsuccessful response alike as failure. It passes the raw response, possibly null, to
 * mobileLoginFail, and only the unwrapped payload to mobileLoginSucc.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.util.Log;

import com.pelmeMex.domain.datacontract.MobileLoginRequest;
import com.pelmeMex.domain.datacontract.MobileLoginResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

/**
 * Represents an asynchronous mobile login task used to authenticate
 * the user.
 */
public class UserLoginTask extends BaseAsyncTask<MobileLoginResponse> {
    static String TAG = "UserLoginTask";

    private Context mContext;
    protected OnMobileResponseListerner listerner;
    private MobileLoginRequest request;
    private String token;
    private ApiClient apiClient;

    /**
     * Only reachable through the public constructor, which fills in the request, token, listener
     * and client after this runs.
     */
    private UserLoginTask(Context context)
    {
        super(context, false);
        mContext = context;
    }

    public UserLoginTask(Context context,  MobileLoginRequest request, String token, OnMobileResponseListerner l) {
        this(context);
        listerner = l;
        this.request = request;
        this.token = token;
        apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<MobileLoginResponse> doInBackground(Void... params) {

        JSONResponse<MobileLoginResponse> jsonRespons = null;
        try {
            // An IOException leaves jsonRespons null, which onPostTask then reports through
            // mobileLoginFail.
            jsonRespons = apiClient.loginMobile(request, token);

        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return jsonRespons;
    }

    @Override
    protected void onPostTask(JSONResponse<MobileLoginResponse> result) {
        if (result == null || !result.isSuccess() ) {
            if (listerner != null) {
                listerner.mobileLoginFail(result);
            }
        } else {
            if (listerner != null) {
                listerner.mobileLoginSucc(result.getResult());
            }
        }
    }

    @Override
    protected void onCancelled(JSONResponse<MobileLoginResponse> result) {
        super.onCancelled(result);
    }

    public interface OnMobileResponseListerner {
        void mobileLoginSucc(MobileLoginResponse result);
        void mobileLoginFail(JSONResponse<MobileLoginResponse> result);
    }
}
