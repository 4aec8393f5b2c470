/*
 * Fetches the quick-call entries for one device, identified by an IMEI, on a background thread and
 * hands the outcome to a GetQuickCallListener. The public constructor captures the current session
 * token and builds an ApiClient. doInBackground calls getQuickCall with the IMEI and token, and
 * onPostTask picks the success or failure callback.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.QuickCallResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class GetQuickCallTask extends BaseAsyncTask<QuickCallResponse[]> {

	GetQuickCallListener listener;
	String token;
	String imei;
	ApiClient apiClient;
	Context mContext;

	public interface GetQuickCallListener {
		public void getQuickCallSucc(JSONResponse<QuickCallResponse[]> resultSet);

		public void getQuickCallFail(JSONResponse<QuickCallResponse[]> resultSet);
	}

	/**
	 * Private, so every instance goes through the public constructor, which fills in the IMEI,
	 * token and listener.
	 */
	private GetQuickCallTask(Context context) {
		super(context, true);
	}

	public GetQuickCallTask(Context context, String imei, GetQuickCallListener listener) {
		this(context);
		this.mContext = context;
		this.listener = listener;
		this.imei = imei;
		// The token is read once here, so a task built before the session token changes still
		// sends the old one.
		this.token = HuabaoApplication.userContext.getToken();
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<QuickCallResponse[]> doInBackground(Void... params) {
		JSONResponse<QuickCallResponse[]> resultSet = null;
		try {
			resultSet = apiClient.getQuickCall(imei, token);

		} catch (IOException e) {
			// An IOException is only logged; resultSet stays null and is returned.
			Logger.d("SetQuickCall error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<QuickCallResponse[]> resultSet) {
		// Both a null result from a failed request and a response whose isSuccess is false go to
		// getQuickCallFail.
		if (resultSet != null && resultSet.isSuccess()) {
			if (listener != null) {
				listener.getQuickCallSucc(resultSet);
			}
		} else {
			if (listener != null) {
				listener.getQuickCallFail(resultSet);
			}
		}
	}

}
