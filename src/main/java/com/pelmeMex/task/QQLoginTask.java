/*
 * Logs in with a QQ openid and a caller-supplied token on a plain AsyncTask and sorts the server's
 * answer into three listener outcomes. doInBackground wraps the openid in a QQLoginRequest, calls
 * ApiClient.loginQQ and returns null on IOException. onPostExecute, which AsyncTask runs on the
 * main thread, reports failure for null or unsuccessful responses, asks for registration on code
 * 202, and reports success otherwise.
 */
package com.pelmeMex.task;

import android.os.AsyncTask;
import android.util.Log;

import com.pelmeMex.domain.datacontract.QQLoginRequest;
import com.pelmeMex.domain.datacontract.QQLoginResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class QQLoginTask extends AsyncTask<Void, Void, JSONResponse<QQLoginResponse>> {

	private static final String TAG = "QQLoginTask";
	protected OnQQResponseListener listener;

	private final String openid;
	private final ApiClient apiClient;
	private String token;

	public interface OnQQResponseListener {

		public void qqLoginFail();

		public void qqLoginSucc(JSONResponse<QQLoginResponse> result);

		public void qqNeedRegist(String register_id);

	}

	public QQLoginTask(String openid, String token, OnQQResponseListener listener) {
		this.listener = listener;
		this.openid = openid;
		this.token = token;
		apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<QQLoginResponse> doInBackground(Void... params) {
		try {
			QQLoginRequest req = new QQLoginRequest();
			req.openid = this.openid;
			return apiClient.loginQQ(req, this.token);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONResponse<QQLoginResponse> result) {
		// The 202 check only runs for responses that already passed isSuccess, so an unsuccessful
		// 202 still ends in qqLoginFail, which is given no response object.
		if (result == null || result.isSuccess() == false) {
			if (listener != null) {
				listener.qqLoginFail();
			}
		} else {
			// 202: the QQ account still has to be registered
			if (result.code == 202) {
				if (listener != null) {
					listener.qqNeedRegist(result.getResult().getRegister_id());
				}
			} else {
				if (listener != null) {
					listener.qqLoginSucc(result);
				}
			}
		}
	}

	@Override
	protected void onCancelled(JSONResponse<QQLoginResponse> result) {
		super.onCancelled(result);
	}

}
