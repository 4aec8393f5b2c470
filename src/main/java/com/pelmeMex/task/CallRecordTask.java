/*
 * Fetches call records for the given request in the background, using the token read at
 * construction, and hands the typed response to a listener. The base class handles a 401 before
 * onPostTask would run.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.CallRecordRequest;
import com.pelmeMex.domain.datacontract.CallRecordResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class CallRecordTask extends BaseAsyncTask<CallRecordResponse>{

	Context mContext;
	private String token;
	private ApiClient apiClient;
	protected GetCallRecordListener listener;
	private CallRecordRequest request;
	
	public interface GetCallRecordListener {
		void getCallRecordSucc(JSONResponse<CallRecordResponse> response);
		void getCallRecordFail(JSONResponse<CallRecordResponse> response);
	}
	
	private  CallRecordTask(Context context){
		super(context, true);
	}
	
	public CallRecordTask(Context context, CallRecordRequest request, GetCallRecordListener listener){
		this(context);
		this.mContext = context;
		// The request is kept as passed and is read only when the task runs.
		this.request = request;
		this.listener = listener;
		this.token = HuabaoApplication.userContext.getToken();
		apiClient = new ApiClient();
	}
	
	@Override
	protected JSONResponse<CallRecordResponse> doInBackground(Void... params) {
		JSONResponse<CallRecordResponse> response = null;
		
		try{
			response = apiClient.getCallRecord(request, token);
		} catch (IOException e) {
			// An IOException is logged and leaves response null, which is reported as a failure.
			Logger.d("CallRecordTask error", e.getMessage(), e);
		}
		
		return response;
	}

	@Override
	protected void onPostTask(JSONResponse<CallRecordResponse> response) {
		// getCallRecordFail receives null after an I/O error, and the unsuccessful response
		// otherwise.
		if(response == null || !response.isSuccess()){
			if(listener != null){
				listener.getCallRecordFail(response);
			}
		}else{
			if(listener != null){
				listener.getCallRecordSucc(response);
			}
		}
	}

}
