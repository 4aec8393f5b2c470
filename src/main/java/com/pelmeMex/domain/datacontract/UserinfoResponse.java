/*
 * Holds the user's bound mobile number tel and bound phone number callerid.
 */
package com.pelmeMex.domain.datacontract;

public class UserinfoResponse {

	/*
	 * tel: 用户绑定的手机号码, callerid: 用户绑定的电话号码
	 */

	String tel;
	private String callerid;

	public String getCallerid() {
		return callerid;
	}

	public void setCallerid(String callerid) {
		this.callerid = callerid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * getCaller and setCaller are aliases for callerid, so both accessor pairs read and write the
	 * same value.
	 */
	public String getCaller() {
		return callerid;
	}

	public void setCaller(String caller) {
		this.callerid = caller;
	}

}
