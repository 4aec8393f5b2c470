/*
 * Retrieves the order records for the session token in the background and passes them to a
 * GetOrderRecordListener. The constructor snapshots the token and creates an ApiClient.
 * doInBackground calls getOrderRecords with that token alone, and onPostTask selects the callback.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.OrderRecordResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class OrderRecordTask extends BaseAsyncTask<OrderRecordResponse[]> {

	protected GetOrderRecordListener listener;
	private ApiClient apiClient;
	private String token;
	Context mContext;

	public interface GetOrderRecordListener {
		public void getRecordSucc(JSONResponse<OrderRecordResponse[]> resultSet);

		public void getRecordFail(JSONResponse<OrderRecordResponse[]> resultSet);
	}

	private OrderRecordTask(Context context) {
		super(context, true);
	}

	public OrderRecordTask(Context context, GetOrderRecordListener listener) {
		this(context);
		this.mContext = context;
		this.listener = listener;
		// Read once at construction, so a token replaced later in userContext is not seen by this
		// task.
		this.token = HuabaoApplication.userContext.getToken();
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<OrderRecordResponse[]> doInBackground(Void... params) {
		JSONResponse<OrderRecordResponse[]> resultSet = null;
		try {
			resultSet = apiClient.getOrderRecords(token);

		} catch (IOException e) {
			// The IOException is logged and swallowed, leaving null as the result.
			Logger.d("AccountBalanceTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<OrderRecordResponse[]> resultSet) {
		// getRecordFail is called with null after an IOException, or with the response itself when
		// isSuccess is false.
		if (resultSet != null && resultSet.isSuccess()) {
			if (listener != null) {
				listener.getRecordSucc(resultSet);
			}
		} else {
			if (listener != null) {
				listener.getRecordFail(resultSet);
			}
		}
	}

}
