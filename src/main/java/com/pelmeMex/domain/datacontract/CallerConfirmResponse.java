package com.pelmeMex.domain.datacontract;

/**
 * The caller number that was confirmed.
 */
public class CallerConfirmResponse extends BaseResponse {
    private String caller;

    public String getCaller() {
        return caller;
    }
}
