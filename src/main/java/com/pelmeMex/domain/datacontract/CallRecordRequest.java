package com.pelmeMex.domain.datacontract;

/**
 * Call records of a phone between two dates ("yyyy-MM-dd").
 */
public class CallRecordRequest {
    private String begin;
    private String end;
    private String imei;

    public CallRecordRequest(String begin, String end, String imei) {
        this.begin = begin;
        this.end = end;
        this.imei = imei;
    }
}
