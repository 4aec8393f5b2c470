/*
 * Sends address-book changes for one device, identified by imei, in a single updateAddressBook
 * call. One constructor turns picked contacts into one request each; the other wraps a single
 * delete request. On success the server's returned array reaches the listener as a List. On
 * failure the listener gets no details.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.datacontract.AddressBookResponse;
import com.pelmeMex.domain.datacontract.AddressBookUpdateRequest;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.contactpicker.SortModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AddressBooksUpdateTask extends BaseAsyncTask<AddressBookResponse[]>{

	private Context mContext;
	private String token;
	private ApiClient apiClient;
	protected UpdateAddressBooksListener listener;
	private String imei;
	private AddressBookUpdateRequest[] list;
	
	public interface UpdateAddressBooksListener {
		void updateAddressBooksSucc(List<AddressBookResponse> response);
		void updateAddressBooksFail();
	}
	
	private AddressBooksUpdateTask(Context context){
		super(context, true);
	}
	
	public AddressBooksUpdateTask(Context context, String imei, List<SortModel> list, UpdateAddressBooksListener listener){
		this(context);
		this.mContext = context;
		this.listener = listener;
		this.token = HuabaoApplication.userContext.getToken();
		apiClient = new ApiClient();
		this.imei = imei;
		// The conversion runs on the calling thread; a null or empty list leaves list null for the
		// request.
		this.list = createRequest(list);
	}
	
	public AddressBooksUpdateTask(Context context, String imei, AddressBookUpdateRequest deleteReq, UpdateAddressBooksListener listener){
		this(context);
		this.mContext = context;
		this.listener = listener;
		this.token = HuabaoApplication.userContext.getToken();
		apiClient = new ApiClient();
		this.imei = imei;
		// Wrapped as a one-element array so that both constructors share the same doInBackground.
		this.list = new AddressBookUpdateRequest[]{deleteReq};
	}
	
	@Override
	protected JSONResponse<AddressBookResponse[]> doInBackground(Void... params) {
		JSONResponse<AddressBookResponse[]> response = null;
		
		try{
			response = apiClient.updateAddressBook(this.imei, list, token);
		} catch (IOException e) {
			Logger.d("AddressBooksUpdateTask error", e.getMessage(), e);
		}
		
		return response;
	}

	@Override
	protected void onPostTask(JSONResponse<AddressBookResponse[]> response) {
		// updateAddressBooksFail takes no argument, so a null response and an unsuccessful one
		// look the same to the listener.
		if(response == null || !response.isSuccess()){
			if(listener != null){
				listener.updateAddressBooksFail();
			}
		}else{
			if(listener != null){
				// This is a fixed-size list backed by the result array; a null result array throws
				// NullPointerException.
				listener.updateAddressBooksSucc(Arrays.asList(response.getResult()));
			}
		}
	}

	/** 
	* Builds one update request per contact; returns null for a null or empty list.
	*/
	private AddressBookUpdateRequest[] createRequest(List<SortModel> list) {
		AddressBookUpdateRequest[] request = null;
		if(list == null || list.size() == 0){
			return null; 
		}
		// Indexes follow list order; for example, contacts [A, B] give request[0] from A and
		// request[1] from B.
		request = new AddressBookUpdateRequest[list.size()];
		for(int i = 0; i < list.size(); i++){
			SortModel item = list.get(i);
			// Only the name and number of each SortModel are sent.
			request[i] = new AddressBookUpdateRequest(item.name, item.number);
		}
		return request;
	}

}
