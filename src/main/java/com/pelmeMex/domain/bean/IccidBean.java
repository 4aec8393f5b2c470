package com.pelmeMex.domain.bean;

/**
 * SIM lookup result: {"resultCode":100,"data":{"sim":"..."}}; resultCode 100 means found.
 */
public class IccidBean implements Bean {

    private int resultCode;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * ICCID of the SIM in the device
         */
        private String sim;

        public String getSim() {
            return sim;
        }
    }
}
