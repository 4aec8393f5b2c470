/*
 * Models the reply as a result code and a list of applications. Each entry is Serializable and
 * exposes its imei, creation time text, status and remark through getters only.
 */
package com.pelmeMex.domain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Old-for-new applications: {"resultCode":100,"data":[...]}.
 */
public class OldForNewBean {

    private int resultCode;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One application; status "2".."5" is its review stage, remark the reason given on rejection.
     */
    public static class DataBean implements Serializable {
        private String imei;
        private String ctime;
        /**
         * A String, so the review stages "2" to "5" are matched as text, and a missing key gives
         * null rather than a number.
         */
        private String status;
        private String remark;

        public String getImei() {
            return imei;
        }

        public String getCtime() {
            return ctime;
        }

        public String getStatus() {
            return status;
        }

        public String getRemark() {
            return remark;
        }
    }
}
