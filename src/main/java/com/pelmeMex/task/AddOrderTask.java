/*
 * Submits a payment order in the background and reports the raw response to a listener. The payway
 * decides which class the pay data is parsed into. Both paths call addALIOrder with the token read
 * at construction.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.PayInfo;
import com.pelmeMex.domain.WXPayInfo;
import com.pelmeMex.domain.datacontract.AddOrderRequest;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class AddOrderTask<T> extends BaseAsyncTask<T>{

	private Context mContext;
	private String token;
	private ApiClient apiClient;
	protected AddOrderListener listerner;
	
	AddOrderRequest request;
	
	public interface AddOrderListener {
		void addOrderSucc(JSONResponse response);
		void addOrderFail(JSONResponse response);
	}
	
	private AddOrderTask(Context context){
		super(context, true);
	}
	
	public AddOrderTask(Context context, AddOrderRequest request, AddOrderListener listerner){
		this(context);
		this.mContext = context;
		this.listerner = listerner;
		this.token = HuabaoApplication.userContext.getToken();
		this.request = request;
		apiClient = new ApiClient();
	}
	
	@Override
	protected JSONResponse<T> doInBackground(Void... params) {
		JSONResponse response = null;
		
		try{
			// The match is case-sensitive: only "ALI" parses into PayInfo, and any other value,
			// such as "WX" or "ali", parses into WXPayInfo. A null payway throws
			// NullPointerException here.
			if(request.getPayway().equals("ALI")) {
				response = apiClient.addALIOrder(request, token, PayInfo.class);
			}else {
				response = apiClient.addALIOrder(request, token, WXPayInfo.class);
			}
		} catch (IOException e) {
			Logger.d("CallerBindTask error", e.getMessage(), e);
		}
		
		return response;
	}

	@Override
	protected void onPostTask(JSONResponse<T> response) {
		// Both callbacks take a raw JSONResponse, so the listener receives the result untyped.
		if(response == null || !response.isSuccess()){
			if(listerner != null){
				listerner.addOrderFail(response);
			}
		}else{
			if(listerner != null){
				listerner.addOrderSucc(response);
			}
		}
	}

}
