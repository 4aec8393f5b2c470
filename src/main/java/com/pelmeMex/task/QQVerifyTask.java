/*
 * Registers a QQ account in the background with a caller-supplied QQRegRequest and token, then
 * reports the result to an OnQQRegResponseListener. doInBackground hands both to ApiClient.regQQ
 * and turns an IOException into a logged null. onPostTask sends null or unsuccessful responses to
 * qqRegFail and successful ones to qqRegSucc.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.util.Log;

import com.pelmeMex.domain.datacontract.QQRegRequest;
import com.pelmeMex.domain.datacontract.QQRegResponse;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class QQVerifyTask extends BaseAsyncTask<QQRegResponse> {

	public interface OnQQRegResponseListener {
		public void qqRegSucc(JSONResponse<QQRegResponse> result);

		public void qqRegFail(JSONResponse<QQRegResponse> result);
	}

	protected OnQQRegResponseListener listerner;
	private QQRegRequest request;
	private String token;
	private Context mContext;
	private ApiClient apiClient;
	private static final String TAG = "QQVerifyTask";

	private QQVerifyTask(Context context) {
		super(context, true);
	}

	/**
	 * Unlike most sibling tasks, the token comes from the caller rather than being read from
	 * HuabaoApplication.userContext.
	 */
	public QQVerifyTask(Context context, QQRegRequest request, String token, OnQQRegResponseListener ls) {
		this(context);
		this.mContext = context;
		this.listerner = ls;
		this.request = request;
		this.token = token;
		this.apiClient = new ApiClient();
	}

	@Override
	protected JSONResponse<QQRegResponse> doInBackground(Void... params) {
		try {
			return apiClient.regQQ(request, token);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostTask(JSONResponse<QQRegResponse> result) {
		// qqRegFail may be given null when the network call threw.
		if (result == null || result.isSuccess() == false) {
			if (listerner != null) {
				listerner.qqRegFail(result);
			}
		} else {
			if (listerner != null) {
				listerner.qqRegSucc(result);
			}
		}

	}

	@Override
	protected void onCancelled(JSONResponse<QQRegResponse> result) {
		super.onCancelled(result);
	}

}
