/*
 * Submits a PhoneSmsRequest built by the caller for one device IMEI, together with the session
 * token, through apiClient.phoneSms. The BaseResponse is reported to a SendSmsListener. The
 * constructor only stores its inputs and the token, the API call runs in doInBackground, and
 * onPostTask picks sendSmsSucc or sendSmsFail.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.PhoneSmsRequest;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class PhoneSmsTask extends BaseAsyncTask<BaseResponse> {

	protected SendSmsListener listener;
	private ApiClient apiClient;
	private String token;
	private Context mContext;
	/**
	 * Stored as given, not copied, so the caller's object is what gets passed to phoneSms.
	 */
	private PhoneSmsRequest request;
	private String imei;

	public interface SendSmsListener {
		public void sendSmsSucc(JSONResponse<BaseResponse> resultSet);

		public void sendSmsFail(JSONResponse<BaseResponse> resultSet);
	}

	private PhoneSmsTask(Context context) {
		super(context, true);
	}

	public PhoneSmsTask(Context context, String imei, PhoneSmsRequest request, SendSmsListener listener) {
		this(context);
		this.mContext = context;
		this.request = request;
		this.imei = imei;
		this.listener = listener;
		// The token is captured at construction, not when the request is sent.
		this.token = HuabaoApplication.userContext.getToken();
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<BaseResponse> doInBackground(Void... params) {
		JSONResponse<BaseResponse> resultSet = null;
		try {
			resultSet = apiClient.phoneSms(request, imei, token);

		} catch (IOException e) {
			// Only IOException is caught; it is logged, and null is returned.
			Logger.d("PhoneSMSTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostTask(JSONResponse<BaseResponse> resultSet) {
		// sendSmsFail receives null after an IOException, or the response when isSuccess is false.
		if (resultSet != null && resultSet.isSuccess()) {
			if (listener != null) {
				listener.sendSmsSucc(resultSet);
			}
		} else {
			if (listener != null) {
				listener.sendSmsFail(resultSet);
			}
		}
	}

}
