package com.pelmeMex.domain.datacontract;

/**
 * A service report of a phone. type: 1 loss, else fault. status: 1 pending, 2 refused, else done.
 */
public class ReportServiceResponse {
    private String imei;
    private int type;
    private int status;

    public String getImei() {
        return imei;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
