package com.pelmeMex.domain.datacontract;

/**
 * A billing rate type, matched against PhoneItemResponse.ratetype.
 */
public class RateTypeResponse {
    private int type;

    public int getType() {
        return type;
    }
}
