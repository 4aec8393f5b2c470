/*
 * Fetches the details of a single phone item, selected by IMEI, in the background. It passes them
 * to this class's own GetPhoneInfoListener, which takes one PhoneItemResponse rather than an
 * array. The constructor stores the IMEI and token, doInBackground calls apiClient.phone, and
 * onPostTask dispatches the result.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class PhoneTask extends BaseAsyncTask<PhoneItemResponse> {

	protected GetPhoneInfoListener listerner;
	private ApiClient apiClient;
	private String token;
	private Context mContext;
	private String imei;

	/**
	 * Has the same name as the listener nested in PhoneListTask but is a separate type with a
	 * different parameter, so implementers must import the right one.
	 */
	public interface GetPhoneInfoListener {
		public void getPhoneInfoSucc(JSONResponse<PhoneItemResponse> resultSet);

		public void getPhoneInfoFail(JSONResponse<PhoneItemResponse> resultSet);
	}

	private PhoneTask(Context context) {
		super(context, true);
	}

	public PhoneTask(Context context, String imei, GetPhoneInfoListener listener) {
		this(context);
		this.mContext = context;
		this.listerner = listener;
		this.imei = imei;
		// A snapshot of the session token taken when the task is built.
		this.token = HuabaoApplication.userContext.getToken();
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<PhoneItemResponse> doInBackground(Void... params) {
		JSONResponse<PhoneItemResponse> resultSet = null;
		try {
			resultSet = apiClient.phone(imei, token);

		} catch (IOException e) {
			Logger.d("PhoneTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<PhoneItemResponse> resultSet) {
		// A null result from a caught IOException and an unsuccessful response both go to
		// getPhoneInfoFail.
		if (resultSet != null && resultSet.isSuccess()) {
			if (listerner != null) {
				listerner.getPhoneInfoSucc(resultSet);
			}
		} else {
			if (listerner != null) {
				listerner.getPhoneInfoFail(resultSet);
			}
		}
	}

}
