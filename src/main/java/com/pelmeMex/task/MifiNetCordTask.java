/*
 * Fetches a HistoryBean through apiClient.mifiProducts on a background thread and hands it to a
 * MifiNetCordListener. The public constructor stores the listener and context and creates the
 * ApiClient. doInBackground builds the request and makes the call, and onPostTask chooses
 * getProductsSucc or getProductsFail from the response.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.bean.HistoryBean;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;
import java.util.HashMap;

public class MifiNetCordTask extends BaseAsyncTask<HistoryBean> {

	protected MifiNetCordListener listener;
	private ApiClient apiClient;
	private String token;
	private Context mContext;

	public interface MifiNetCordListener {
		public void getProductsSucc(JSONResponse<HistoryBean> resultSet);

		public void getProductsFail(JSONResponse<HistoryBean> resultSet);
	}

	private MifiNetCordTask(Context context) {
		super(context, true);
	}

	public MifiNetCordTask(Context context, MifiNetCordListener listener) {
		this(context);
		this.mContext = context;
		this.listener = listener;
		this.token = HuabaoApplication.userContext.getToken();
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<HistoryBean> doInBackground(Void... params) {
		JSONResponse<HistoryBean> resultSet = null;
		try {
			// A new, empty map is built on every run, so the call carries no parameters from this
			// task.
			HashMap<String, String> request = new HashMap<String, String>();
			resultSet = apiClient.mifiProducts(request);

		} catch (IOException e) {
			Logger.d("PhoneListTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<HistoryBean> resultSet) {
		// A null result from a logged IOException counts as failure, and getProductsFail receives
		// that null.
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
