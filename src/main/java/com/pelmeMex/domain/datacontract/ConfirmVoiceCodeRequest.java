/*
 * Request body carrying a single code, set once at construction.
 */
package com.pelmeMex.domain.datacontract;

public class ConfirmVoiceCodeRequest {
    private String code;//验证码
    public ConfirmVoiceCodeRequest(String code) {
        this.code = code;
    }
}
