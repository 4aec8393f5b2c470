/*
 * Request body naming a call target, set through the constructor or setTo; it has no getter.
 */
package com.pelmeMex.domain.datacontract;

public class PhoneCallRequest {
    private String to;

    public void setTo(String to) {
        this.to = to;
    }

    public PhoneCallRequest() {
    }

    public PhoneCallRequest(String to) {
        this.to = to;

    }
}
