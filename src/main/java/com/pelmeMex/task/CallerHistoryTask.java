/*
 * Fetches the caller history list for the signed-in user and hands the array response to a
 * listener. The constructor captures the listener and the session token. doInBackground makes a
 * single token-only API call, and onPostTask routes the result to a fail or success callback. The
 * class is marked deprecated.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.CallerResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

@Deprecated
public class CallerHistoryTask extends BaseAsyncTask<CallerResponse[]> {
    private Context mContext;
    protected GetCallerHistoryListener listerner;
    private ApiClient apiClient;
    private String token;

    private CallerHistoryTask(Context context) {
        super(context, true);
    }

    public CallerHistoryTask(Context context, GetCallerHistoryListener l) {
        this(context);
        this.mContext = context;
        this.listerner = l;
        // The token is read once, at construction, so this task keeps using it even if the user's
        // token changes later.
        this.token = HuabaoApplication.userContext.getToken();
        this.apiClient = new ApiClient();
    }


    @Override
    protected JSONResponse<CallerResponse[]> doInBackground(Void... params) {
        JSONResponse<CallerResponse[]> response = null;
        try {
            response = apiClient.callerHistoryList(token);
        } catch (IOException e) {
            Logger.d("CallerHistoryTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<CallerResponse[]> response) {
        // The fail callback takes no argument, so the listener cannot tell a network error from a
        // refusal by the server.
        if (response == null || !response.isSuccess()){
            if(listerner != null){
                listerner.getCallerHistoryFail();
            }
        }else {
            if(listerner != null){
                listerner.getCallerHistorySucc(response);
            }
        }
    }

    /**
     * onPostTask calls exactly one of these when a listener is set.
     */
    public interface GetCallerHistoryListener{
        public void getCallerHistoryFail();

        public void getCallerHistorySucc(JSONResponse<CallerResponse[]> response);

    }
}
