/*
 * Carries a WeChat registration post of register_id, sms_code and tel. getSmsCode and setSms_code
 * both reach sms_code, even though their names differ.
 */
package com.pelmeMex.domain.datacontract;

public class WechatRegRequest {

	/*
	 * post shoud has register_id,sms_code,tel
	 */

	String register_id;
	String sms_code;
	String tel;

	public String getRegister_id() {
		return register_id;
	}

	public void setRegister_id(String register_id) {
		this.register_id = register_id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String mobile) {
		this.tel = mobile;
	}

	public String getSmsCode() {
		return sms_code;
	}

	public void setSms_code(String smsCode) {
		this.sms_code = smsCode;
	}
}
