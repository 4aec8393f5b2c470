package com.pelmeMex.domain.datacontract;

/**
 * Login with a phone number and the SMS code sent to it.
 */
public class MobileLoginRequest {
    private String tel;
    private String sms_code;

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }
}
