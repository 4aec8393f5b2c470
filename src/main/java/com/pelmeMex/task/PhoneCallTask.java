/*
 * Sends a PhoneCallRequest holding a target number to apiClient.phoneCall for one device IMEI,
 * together with the session token. The BaseResponse is reported to a CallListener. The constructor
 * stores the inputs and the token, doInBackground builds the request and calls the API, and
 * onPostTask chooses callSucc or callFail.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.PhoneCallRequest;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class PhoneCallTask extends BaseAsyncTask<BaseResponse> {

	protected CallListener listener;
	private ApiClient apiClient;
	private String token;
	private Context mContext;
	String imei;
	String to;

	public interface CallListener {
		public void callSucc(JSONResponse<BaseResponse> resultSet);

		public void callFail(JSONResponse<BaseResponse> resultSet);
	}

	private PhoneCallTask(Context context) {
		super(context, true);
	}

	public PhoneCallTask(Context context, String imei, String to, CallListener listener) {
		this(context);
		this.mContext = context;
		this.listener = listener;
		// The token is captured once here rather than when the call runs.
		this.token = HuabaoApplication.userContext.getToken();
		this.imei = imei;
		this.to = to;
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<BaseResponse> doInBackground(Void... params) {
		JSONResponse<BaseResponse> resultSet = null;
		try {
			// Only the target number goes into the request body; the IMEI and token are passed to
			// phoneCall as separate arguments.
			PhoneCallRequest request = new PhoneCallRequest(to);
			resultSet = apiClient.phoneCall(request, imei, token);

		} catch (IOException e) {
			Logger.d("PhoneCallTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<BaseResponse> resultSet) {
		// callFail may receive null when the request threw an IOException.
		if (resultSet != null && resultSet.isSuccess()) {
			if (listener != null) {
				listener.callSucc(resultSet);
			}
		} else {
			if (listener != null) {
				listener.callFail(resultSet);
			}
		}
	}

}
