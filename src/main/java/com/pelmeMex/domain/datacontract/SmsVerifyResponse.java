/*
 * Adds the phone number tel to the common response fields.
 */
package com.pelmeMex.domain.datacontract;

public class SmsVerifyResponse extends BaseResponse {

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	// tel
	String tel;
}
