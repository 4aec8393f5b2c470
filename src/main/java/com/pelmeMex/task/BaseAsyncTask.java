/*
 * Base for the app's API tasks: subclasses fetch data in doInBackground and handle the result in
 * onPostTask. When token checking is on and the response code is 401, onPostExecute clears a
 * logged-in session and shows a re-login dialog instead of calling onPostTask. The dialog field is
 * static, so all tasks share one dialog, and a new one replaces any that is still showing.
 */
package com.pelmeMex.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.ui.LoginActivity;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.JSONResponse;

public abstract class BaseAsyncTask<T> extends AsyncTask<Void, Void, JSONResponse<T>> {

	private Context mContext;
	
	private boolean validToken = false;
	
	static Dialog dialog;

	public BaseAsyncTask(Context context, boolean validToken) {
		super();
		this.mContext = context;
		this.validToken = validToken;
		if (HuabaoApplication.accountLogin.getToken() != null) {
			Logger.d("token", HuabaoApplication.accountLogin.getToken());
		}
	}

	@Override
	protected void onPostExecute(JSONResponse<T> response) {
		// With a 401 and no logged-in session, neither branch calls onPostTask, so the subclass's
		// listener is never notified.
		if (validToken && response != null && response.code == 401) {
			if (HuabaoApplication.accountLogin.getIslogin()) {
				HuabaoApplication.deleteLogin();
				showDialog(true, "登录信息已过期，是否重新登录？");
			}
		}else{
			onPostTask(response);
		}
	}

	protected abstract void onPostTask(JSONResponse<T> response);
	
	private void showDialog(boolean flag, String text) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Hides the app-wide progress indicator before the prompt appears.
		HuabaoApplication.dismissProgress();
		dialog = new AlertDialog.Builder(mContext).setMessage(text)
				.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logs the user out fully, then opens LoginActivity from the task's
						// context.
						HuabaoApplication.logoutUser();
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// Only showDialog(true, ...) is called in this class; passing false would build the dialog
		// and dismiss it at once.
		if (flag) {
			dialog.show();
		} else {
			dialog.dismiss();
		}
	}

}
