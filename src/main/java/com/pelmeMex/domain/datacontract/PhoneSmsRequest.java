package com.pelmeMex.domain.datacontract;

/**
 * An SMS for the phone to send: type, destination number, send time ("HHmm") and text.
 */
public class PhoneSmsRequest {
    private int type;
    private String to;
    private String time;
    private String content;

    public PhoneSmsRequest(int type, String to, String time, String content) {
        this.type = type;
        this.to = to;
        this.time = time;
        this.content = content;
    }
}
