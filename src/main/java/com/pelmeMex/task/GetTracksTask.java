/*
 * Requests the LogisticsResponse described by a GetTracksRequest and reports it to a
 * GetTracksListener. The constructor stores the request and snapshots the session token.
 * doInBackground sends both through apiClient.getTracks, and onPostTask dispatches on the result.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.GetTracksRequest;
import com.pelmeMex.domain.datacontract.LogisticsResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class GetTracksTask extends BaseAsyncTask<LogisticsResponse> {

	protected GetTracksListener listener;
	private ApiClient apiClient;
	private String token;
	private Context mContext;
	GetTracksRequest request;

	public interface GetTracksListener {
		public void getTracksSucc(JSONResponse<LogisticsResponse> resultSet);

		public void getTracksFail(JSONResponse<LogisticsResponse> resultSet);
	}

	/**
	 * Private helper constructor, reached only through the public one.
	 */
	private GetTracksTask(Context context) {
		super(context, true);
	}

	public GetTracksTask(Context context, GetTracksRequest request, GetTracksListener listener) {
		this(context);
		this.mContext = context;
		this.listener = listener;
		// Read once here; a token replaced later in userContext is not used by this task.
		this.token = HuabaoApplication.userContext.getToken();
		// The request object is stored as given, not copied.
		this.request = request;
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<LogisticsResponse> doInBackground(Void... params) {
		JSONResponse<LogisticsResponse> resultSet = null;
		try {
			// Only IOException is caught; it is logged, and null is returned instead of a
			// response.
			resultSet = apiClient.getTracks(request, token);

		} catch (IOException e) {
			Logger.d("GetTracksTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<LogisticsResponse> resultSet) {
		// Both an unsuccessful response and a null one go to getTracksFail, so listeners must
		// accept null.
		if (resultSet != null && resultSet.isSuccess()) {
			if (listener != null) {
				listener.getTracksSucc(resultSet);
			}
		} else {
			if (listener != null) {
				listener.getTracksFail(resultSet);
			}
		}
	}

}
