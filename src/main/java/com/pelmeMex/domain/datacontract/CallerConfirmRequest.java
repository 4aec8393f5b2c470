package com.pelmeMex.domain.datacontract;

/**
 * Confirms a caller number with the code the user received.
 */
public class CallerConfirmRequest {
    private int type;//验证类型
    private String code;//验证码

    public CallerConfirmRequest(int type, String code) {
        this.type = type;
        this.code = code;
    }
}
