/*
 * Fetches the current user's profile using the token held by HuabaoApplication.userContext and
 * notifies an OnGetUserinfoListerner. On success it first copies the returned phone number into
 * userContext, into accountLogin and into default shared preferences. The token is read once in
 * the constructor, so a token changed later does not reach a task that is already built. A null
 * response (after an IOException) or an unsuccessful one goes to getUserinfoFail.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.UserinfoResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

/**
 *This implementation of BaseAsyncTask handling user get userinfo
 */
public class UserinfoTask extends BaseAsyncTask<UserinfoResponse> {

    private Context mContext;
    protected OnGetUserinfoListerner listerner;
    private String token;
    private ApiClient apiClient;

    private UserinfoTask(Context context)
    {
        super(context, true);
    }

    public UserinfoTask(Context context, OnGetUserinfoListerner l) {
        this(context);
        mContext = context;
        listerner = l;
        token = HuabaoApplication.userContext.getToken();
        apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<UserinfoResponse> doInBackground(Void... params) {

        JSONResponse<UserinfoResponse> jsonRespons = null;

        try {
            jsonRespons = apiClient.getUserinfo(token);
        } catch (IOException e) {
            Logger.d("UserinfoTask error", e.getMessage(), e);
        }

        return jsonRespons;
    }

    @Override
    protected void onPostTask(JSONResponse<UserinfoResponse> result) {
        if ( result != null &&  result.isSuccess() ) {

            // A successful response with no payload skips the phone update but still reports
            // success to the listener.
            if( result.getResult() != null ) {
                HuabaoApplication.userContext.setMobile(result.getResult().getTel());
                HuabaoApplication.accountLogin.setMobile(result.getResult().getTel());
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                // apply() writes to disk asynchronously, so the stored mPhone value may not be
                // persisted yet when getUserinfoSucc runs, though both in-memory contexts are
                // already updated.
                prefs.edit().putString("mPhone", result.getResult().getTel()).apply();
            }
            if (listerner != null)
                listerner.getUserinfoSucc();

        } else {

            if (listerner != null)
                listerner.getUserinfoFail(result);
        }
    }

    public interface OnGetUserinfoListerner {
        void getUserinfoSucc();
        void getUserinfoFail(JSONResponse<UserinfoResponse> result);
    }
}
