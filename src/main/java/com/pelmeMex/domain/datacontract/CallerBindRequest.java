/*
 * Request body pairing a phone number with a verification type. The two-argument constructor takes
 * type first and caller second, the reverse of the field order.
 */
package com.pelmeMex.domain.datacontract;

public class CallerBindRequest {
    private String caller;//手机号
    private int type;//验证类型

    public CallerBindRequest(int type, String caller) {
        this.type = type;
        this.caller = caller;
    }

    public CallerBindRequest() {
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
