package com.pelmeMex.domain.datacontract;

/**
 * Asks for an SMS verification code to be sent to tel.
 */
public class SmsVerifyReq {
    private String tel;

    public SmsVerifyReq() {
    }

    public SmsVerifyReq(String tel) {
        this.tel = tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
