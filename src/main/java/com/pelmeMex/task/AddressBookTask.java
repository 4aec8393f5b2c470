/*
 * Loads the address book for one device, identified by imei, in the background, using the token
 * read at construction. On success the result array is handed to the listener as a List. On
 * failure the raw response, which may be null, is passed on.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.AddressBookResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AddressBookTask extends BaseAsyncTask<AddressBookResponse[]>{

	private Context mContext;
	private String token;
	private ApiClient apiClient;
	protected GetAddressBooksListener listener;
	private String imei;
	
	public interface GetAddressBooksListener {
		void getAddressBooksSucc(List<AddressBookResponse> callRecords);

		void getAddressBooksFail(JSONResponse response);
	}
	
	private AddressBookTask(Context context){
		super(context, true);
	}
	
	public AddressBookTask(Context context, String imei, GetAddressBooksListener listener){
		this(context);
		this.mContext = context;
		this.listener = listener;
		this.token = HuabaoApplication.userContext.getToken();
		apiClient = new ApiClient();
		this.imei = imei;
	}
	
	@Override
	protected JSONResponse<AddressBookResponse[]> doInBackground(Void... params) {
		JSONResponse<AddressBookResponse[]> response = null;
		
		try{
			response = apiClient.getAddressBooks(this.imei, token);
		} catch (IOException e) {
			// An IOException is logged and leaves response null, which is reported as a failure.
			Logger.d("AddressBookTask error", e.getMessage(), e);
		}
		
		return response;
	}

	@Override
	protected void onPostTask(JSONResponse<AddressBookResponse[]> response) {
		if(response == null || !response.isSuccess()){
			if(listener != null){
				listener.getAddressBooksFail(response);
			}
		}else{
			if(listener != null){
				// Arrays.asList returns a fixed-size list backed by the array, so calling add or
				// remove on it throws UnsupportedOperationException. A null result array throws
				// NullPointerException here.
				listener.getAddressBooksSucc(Arrays.asList(response.getResult()));
			}
		}
	}

}
