package com.pelmeMex.domain.datacontract;

/**
 * Confirms the SMS code sent to a number.
 */
public class SmsConfirmRequest {
    private String tel;
    private String code;

    public SmsConfirmRequest(String tel, String code) {
        this.tel = tel;
        this.code = code;
    }
}
