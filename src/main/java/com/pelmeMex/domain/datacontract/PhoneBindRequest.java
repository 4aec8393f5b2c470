package com.pelmeMex.domain.datacontract;

/**
 * Binds a device (imei) to a phone number; unbinding sends tel null.
 */
public class PhoneBindRequest {
    private String imei;
    private String tel;

    public PhoneBindRequest(String imei, String tel) {
        this.imei = imei;
        this.tel = tel;
    }
}
