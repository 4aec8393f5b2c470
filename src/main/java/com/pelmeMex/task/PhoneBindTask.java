/*
 * Sends a PhoneBindRequest built from an IMEI and a telephone number, together with the session
 * token, and reports the server's answer to a PhoneBindListener. The constructor only stores these
 * inputs. The request object is created on the background thread just before apiClient.phoneBind,
 * and onPostTask routes the result to phoneBindSucc or phoneBindFail.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.PhoneBindRequest;
import com.pelmeMex.domain.datacontract.PhoneBindResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class PhoneBindTask extends BaseAsyncTask<PhoneBindResponse> {

	/**
	 * Holds the listener passed to the constructor; if it is null, results are dropped without
	 * notice.
	 */
	protected PhoneBindListener listerner;
	private ApiClient apiClient;
	private String token;
	private Context mContext;
	private String imei;
	private String tel;

	public interface PhoneBindListener {
		public void phoneBindSucc(JSONResponse<PhoneBindResponse> resultSet);

		public void phoneBindFail(JSONResponse<PhoneBindResponse> resultSet);
	}

	private PhoneBindTask(Context context) {
		super(context, true);
	}

	public PhoneBindTask(Context context, String imei, String tel, PhoneBindListener listener) {
		this(context);
		this.mContext = context;
		this.imei = imei;
		this.tel = tel;
		this.listerner = listener;
		this.token = HuabaoApplication.userContext.getToken();
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<PhoneBindResponse> doInBackground(Void... params) {
		JSONResponse<PhoneBindResponse> resultSet = null;
		try {
			// The IMEI and number go into the request body, while the token is passed to phoneBind
			// separately.
			PhoneBindRequest request = new PhoneBindRequest(imei, tel);
			resultSet = apiClient.phoneBind(token, request);

		} catch (IOException e) {
			Logger.d("PhoneBindTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<PhoneBindResponse> resultSet) {
		// A null result from an IOException and a response with isSuccess false both reach
		// phoneBindFail.
		if (resultSet != null && resultSet.isSuccess()) {
			if (listerner != null) {
				listerner.phoneBindSucc(resultSet);
			}
		} else {
			if (listerner != null) {
				listerner.phoneBindFail(resultSet);
			}
		}
	}

}
