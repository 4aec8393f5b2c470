package com.pelmeMex.domain.datacontract;

/**
 * Logistics trace of a shipment, oldest step first.
 */
public class LogisticsResponse {
    private Traces[] Traces;

    public Traces[] getTraces() {
        return Traces;
    }

    /**
     * One step: its time ("yyyy-MM-dd HH:mm:ss") and description.
     */
    public static class Traces {
        public String AcceptTime;
        public String AcceptStation;
    }
}
