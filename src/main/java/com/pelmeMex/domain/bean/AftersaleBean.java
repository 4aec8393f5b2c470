/*
 * Models a JSON reply as a result code plus a list of complaint records. There are no setters or
 * constructors, so the fields are filled only by direct field access, as a reflection-based JSON
 * parser does. Any key missing from the reply leaves its field null, or 0 for resultCode. Only the
 * nested record type is Serializable.
 */
package com.pelmeMex.domain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * After-sale complaint list: {"resultCode":100,"data":[...]}.
 */
public class AftersaleBean implements Bean {

    private int resultCode;
    /**
     * Stays null when the reply carries no data key, as opposed to an empty list.
     */
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One complaint. source: "0" phone, "1" app, else official account. status: "1" pending,
     * "2" rejected, else done.
     */
    public static class DataBean implements Serializable {
        private String imei;
        private String complaint;
        private String phone;
        /**
         * Kept as a String, so the codes are compared as the text "0" or "1", not as numbers.
         */
        private String source;
        private String startTime;
        private String endTime;
        private String record_id;
        private String process;
        private String result;
        private String handle_id;
        /**
         * Also text; a value other than "1" or "2", including null, falls into the done case.
         */
        private String status;
        private String remark;

        public String getImei() {
            return imei;
        }

        public String getComplaint() {
            return complaint;
        }

        public String getPhone() {
            return phone;
        }

        public String getSource() {
            return source;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getRecord_id() {
            return record_id;
        }

        public String getProcess() {
            return process;
        }

        public String getResult() {
            return result;
        }

        public String getHandle_id() {
            return handle_id;
        }

        public String getStatus() {
            return status;
        }

        public String getRemark() {
            return remark;
        }
    }
}
