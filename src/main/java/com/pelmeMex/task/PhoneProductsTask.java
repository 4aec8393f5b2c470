/*
 * Loads the PhoneProductResponse array from apiClient.phoneProducts for the session token on a
 * background thread and delivers it to a GetPhoneProductsListener. The constructor captures the
 * token and creates an ApiClient. doInBackground makes the call, and onPostTask chooses
 * getProductsSucc or getProductsFail.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.PhoneProductResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class PhoneProductsTask extends BaseAsyncTask<PhoneProductResponse[]> {

	protected GetPhoneProductsListener listener;
	private ApiClient apiClient;
	private String token;
	private Context mContext;

	public interface GetPhoneProductsListener {
		public void getProductsSucc(JSONResponse<PhoneProductResponse[]> resultSet);

		public void getProductsFail(JSONResponse<PhoneProductResponse[]> resultSet);
	}

	private PhoneProductsTask(Context context) {
		super(context, true);
	}

	public PhoneProductsTask(Context context, GetPhoneProductsListener listener) {
		this(context);
		this.mContext = context;
		this.listener = listener;
		// Read once here, so the task keeps using this token even if userContext changes later.
		this.token = HuabaoApplication.userContext.getToken();
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<PhoneProductResponse[]> doInBackground(Void... params) {
		JSONResponse<PhoneProductResponse[]> resultSet = null;
		try {
			resultSet = apiClient.phoneProducts(token);

		} catch (IOException e) {
			// The IOException is logged and swallowed, so null is returned.
			Logger.d("PhoneListTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<PhoneProductResponse[]> resultSet) {
		// Failure covers both a null result and a response whose isSuccess is false, so
		// getProductsFail must accept null.
		if (resultSet != null && resultSet.isSuccess()) {
			if (listener != null) {
				listener.getProductsSucc(resultSet);
			}
		} else {
			if (listener != null) {
				listener.getProductsFail(resultSet);
			}
		}
	}

}
