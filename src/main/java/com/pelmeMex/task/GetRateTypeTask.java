/*
 * Loads the rate types for the session in the background and reports them to a
 * GetRatesTypeListener. Construction snapshots the session token and creates an ApiClient.
 * doInBackground passes only that token to getRatesType, and onPostTask picks the callback from
 * the response.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.RateTypeResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class GetRateTypeTask extends BaseAsyncTask<RateTypeResponse[]> {

	protected GetRatesTypeListener listener;
	private ApiClient apiClient;
	private String token;

	public interface GetRatesTypeListener {
		public void getRatesSucc(JSONResponse<RateTypeResponse[]> resultSet);

		public void getRatesFail(JSONResponse<RateTypeResponse[]> resultSet);
	}

	private GetRateTypeTask(Context context) {
		super(context, true);
	}

	public GetRateTypeTask(Context context, GetRatesTypeListener listener) {
		this(context);
		this.listener = listener;
		// Captured at construction, so later token updates in userContext do not reach this task.
		token = HuabaoApplication.userContext.getToken();
		apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<RateTypeResponse[]> doInBackground(Void... params) {
		JSONResponse<RateTypeResponse[]> resultSet = null;
		try {
			resultSet = apiClient.getRatesType(token);

		} catch (IOException e) {
			// The exception is logged and swallowed, and null is returned in place of a response.
			Logger.d("GetRateTypeTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<RateTypeResponse[]> resultSet) {
		// A null result from a caught IOException falls into the else branch, so getRatesFail can
		// receive null.
		if (resultSet != null && resultSet.isSuccess()) {
			if (listener != null) {
				listener.getRatesSucc(resultSet);
			}
		} else {
			if (listener != null) {
				listener.getRatesFail(resultSet);
			}
		}
	}

}
