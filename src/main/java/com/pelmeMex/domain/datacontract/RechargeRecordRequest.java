package com.pelmeMex.domain.datacontract;

/**
 * Recharge records between two dates ("yyyy-MM-dd").
 */
public class RechargeRecordRequest {
    private String begin;
    private String end;

    public RechargeRecordRequest(String begin, String end) {
        this.begin = begin;
        this.end = end;
    }
}
