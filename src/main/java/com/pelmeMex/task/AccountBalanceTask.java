/*
 * Fetches the account balance off the UI thread with the token captured at construction, then
 * reports the outcome to a listener. The base class runs with token checking on, so it handles a
 * 401 itself and onPostTask is not called in that case.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.BalanceResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class AccountBalanceTask extends BaseAsyncTask<BalanceResponse>{

	Context mContext;
	private String token;
	private ApiClient apiClient;
	protected GetBalanceListener listener;
	
	public interface GetBalanceListener {
		void getBalanceSucc(JSONResponse<BalanceResponse> response);
		void getBalanceFail(JSONResponse<BalanceResponse> response);
	}
	
	/**
	 * Passing true turns on the base class's 401 handling for this task.
	 */
	private AccountBalanceTask(Context context){
		super(context, true);
	}
	
	public AccountBalanceTask(Context context, GetBalanceListener listener){
		this(context);
		this.mContext = context;
		this.listener = listener;
		// The token is read once here; a token that changes later is not seen by this task.
		this.token = HuabaoApplication.userContext.getToken();
		apiClient = new ApiClient();
	}
	
	@Override
	protected JSONResponse<BalanceResponse> doInBackground(Void... params) {
		JSONResponse<BalanceResponse> response = null;
		
		try{
			response = apiClient.getAccountBalance(token);
		} catch (IOException e) {
			// An IOException is logged and leaves response null, which onPostTask treats as a
			// failure.
			Logger.d("AccountBalanceTask error", e.getMessage(), e);
		}
		
		return response;
	}

	@Override
	protected void onPostTask(JSONResponse<BalanceResponse> response) {
		// getBalanceFail may receive null, so listeners must check for it before reading the
		// response.
		if(response == null || !response.isSuccess()){
			if(listener != null){
				listener.getBalanceFail(response);
			}
		}else{
			if(listener != null){
				listener.getBalanceSucc(response);
			}
		}
	}

}
