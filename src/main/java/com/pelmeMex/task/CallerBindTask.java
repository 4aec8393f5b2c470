/*
 * Binds a caller number of a given type to the device identified by imei, using the token read at
 * construction, and reports the outcome to a listener. The result type is Void, so success carries
 * nothing beyond the response status.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.CallerBindRequest;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;

public class CallerBindTask extends BaseAsyncTask<Void>{

	private Context mContext;
	private String token;
	private ApiClient apiClient;
	protected CallerBindListener listerner;
	private String imei;
	private int type;
	private String caller;
	
	public interface CallerBindListener {
		void callerBindSucc(JSONResponse response);
		void callerBindFail(JSONResponse response);
	}
	
	private CallerBindTask(Context context){
		super(context, true);
	}
	
	public CallerBindTask(Context context, String imei, int type, String caller, CallerBindListener listerner){
		this(context);
		this.mContext = context;
		this.listerner = listerner;
		this.token = HuabaoApplication.userContext.getToken();
		apiClient = new ApiClient();
		this.type = type;
		this.caller = caller;
		this.imei = imei;
	}
	
	@Override
	protected JSONResponse<Void> doInBackground(Void... params) {
		JSONResponse<Void> response = null;
		
		try{
			// Built on the background thread from the type and caller that the constructor stored.
			CallerBindRequest request = new CallerBindRequest(type, caller);
			response = apiClient.callerBind(imei, request, token);
		} catch (IOException e) {
			// An IOException is logged and leaves response null, which is reported as a failure.
			Logger.d("CallerBindTask error", e.getMessage(), e);
		}
		
		return response;
	}

	@Override
	protected void onPostTask(JSONResponse response) {
		// Both callbacks get a raw JSONResponse, and the fail callback may get null.
		if(response == null || !response.isSuccess()){
			if(listerner != null){
				listerner.callerBindFail(response);
			}
		}else{
			if(listerner != null){
				listerner.callerBindSucc(response);
			}
		}
	}

}
