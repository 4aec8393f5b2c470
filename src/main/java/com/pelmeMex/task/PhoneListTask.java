/*
 * Fetches the PhoneItemResponse array tied to the session token in the background and gives it to
 * a GetPhoneInfoListener. The constructor captures the token and creates an ApiClient.
 * doInBackground calls phoneList, and onPostTask picks the callback from the result.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class PhoneListTask extends BaseAsyncTask<PhoneItemResponse[]> {

	protected GetPhoneInfoListener listerner;
	private ApiClient apiClient;
	private String token;
	private Context mContext;

	public interface GetPhoneInfoListener {
		public void getPhoneInfoSucc(JSONResponse<PhoneItemResponse[]> resultSet);

		public void getPhoneInfoFail(JSONResponse<PhoneItemResponse[]> resultSet);
	}

	private PhoneListTask(Context context) {
		super(context, true);
	}

	public PhoneListTask(Context context, GetPhoneInfoListener listener) {
		this(context);
		this.mContext = context;
		this.listerner = listener;
		// A snapshot of the token at construction time; later changes to userContext are not
		// picked up.
		this.token = HuabaoApplication.userContext.getToken();
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<PhoneItemResponse[]> doInBackground(Void... params) {
		JSONResponse<PhoneItemResponse[]> resultSet = null;
		try {
			resultSet = apiClient.phoneList(token);

		} catch (IOException e) {
			// The exception is logged and null is returned as the result.
			Logger.d("PhoneListTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<PhoneItemResponse[]> resultSet) {
		// A null result from a caught IOException and an unsuccessful response both call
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
