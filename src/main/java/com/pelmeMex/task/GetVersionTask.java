package com.pelmeMex.task;

import android.os.AsyncTask;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.HttpResponse;

import java.io.IOException;

public class GetVersionTask extends AsyncTask<Void, Void, HttpResponse> {

	public interface OnGetVersionInfoListener{
		public void getVersionInfoSucc();
		public void getVersionInfoFail();
	}

	protected OnGetVersionInfoListener listener;
	private ApiClient apiClient = new ApiClient();

	public GetVersionTask(OnGetVersionInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected HttpResponse doInBackground(Void... params) {
		HttpResponse resultSet = null;
		try {
			resultSet = apiClient.getVersionInfo("http://203.0.113.10:8888/chgeneralAgent/release");
		} catch (IOException e) {
			Logger.d("GetVersionTask error", e.getMessage(), e);
		}
		return resultSet;
	}

	@Override
	protected void onPostExecute(HttpResponse result) {
		super.onPostExecute(result);
		// Only HTTP 200 with a number in a body of at most 5 characters counts as success, and line
		// endings count toward that limit.
		if (result != null && result.code == 200) {
			// A body longer than a short version number is not a valid answer
			if (result.body.length() > 5) {
				if (listener != null) {
					listener.getVersionInfoFail();
				}
			} else {
				// Surrounding spaces and line endings are trimmed before parsing, so "12\r\n" becomes
				// 12; a body that is no number, an empty one included, is a failed check.
				int version;
				try {
					version = Integer.valueOf(result.body.trim());
				} catch (NumberFormatException e) {
					if (listener != null) {
						listener.getVersionInfoFail();
					}
					return;
				}
				// Stored before getVersionInfoSucc is called, so the listener can read the server
				// version there.
				HuabaoApplication.versionInfo.setVersionCodeServer(version);
				if (listener != null) {
					listener.getVersionInfoSucc();
				}
			}

		} else {
			if (listener != null) {
				listener.getVersionInfoFail();
			}
		}
	}

}
