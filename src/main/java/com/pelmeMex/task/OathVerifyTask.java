/*
 * Obtains an access token with a client-credentials request in the background. On success it
 * stores the token and its expiry through HuabaoApplication.saveOath and in the shared
 * userContext, then notifies an OnOathResponseListerner. It extends AsyncTask directly, so
 * onPostExecute does the dispatch itself.
 */
package com.pelmeMex.task;

import android.os.AsyncTask;
import android.util.Log;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.OathVerifyResponse;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class OathVerifyTask extends AsyncTask<Void, Void, JSONResponse<OathVerifyResponse>> {

	private final static String TAG = "OathVerifyTask";
	private final ApiClient apiClient;
	protected OnOathResponseListerner listerner;

	public OathVerifyTask(OnOathResponseListerner listerner) {
		this.listerner = listerner;
		apiClient = new ApiClient(true);
	}

	@Override
	protected JSONResponse<OathVerifyResponse> doInBackground(Void... unused) {
		JSONResponse<OathVerifyResponse> oathResponse = null;
		try {
			// Form-encoded body with a fixed grant type and scope, so every run asks for the same
			// kind of token.
			String request = "grant_type=client_credentials&scope=api";
			oathResponse = apiClient.oathVerifycation(request);
		} catch (IOException e) {
			// The failure is only logged, and the null response leads to getOathFail.
			Log.e(TAG, e.toString());
		}
		return oathResponse;
	}

	@Override
	protected void onPostExecute(JSONResponse<OathVerifyResponse> result) {

		if (result != null && result.isSuccess()) {
			// The expiry is stored as an absolute value, expire_in plus SysUtil.getUinxtime(); for
			// example, 7200 plus 1000 gives 8200. Both stores happen before getOathSucc, so the
			// listener already sees the new token.
			HuabaoApplication.saveOath(result.getResult().getAccess_token(), result.getResult().getExpire_in()
					+ SysUtil.getUinxtime());
			HuabaoApplication.userContext.setOath(result.getResult().getAccess_token());
			HuabaoApplication.userContext.setOath_expire(result.getResult().getExpire_in()
					+ SysUtil.getUinxtime());
			if (listerner != null) {
				listerner.getOathSucc();
			}
		} else {
			if (listerner != null) {
				listerner.getOathFail();
			}
		}
	}

	@Override
	protected void onCancelled(JSONResponse<OathVerifyResponse> result) {

		super.onCancelled(result);
	}

	public interface OnOathResponseListerner {
		public void getOathSucc();
		public void getOathFail();
	}
}
