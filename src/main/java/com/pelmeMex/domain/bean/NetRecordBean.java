/*
 * Wraps a list response: an int result code and a list of DataBean entries. Each entry holds one
 * session's Acct start and stop times, session time, and input and output octet counts, all kept
 * as strings.
 */
package com.pelmeMex.domain.bean;

import java.util.List;

public class NetRecordBean implements Bean {

    private int resultCode;
    /**
     * Stays null until setData or a deserializer fills it, so callers must handle null as well as
     * an empty list.
     */
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so entries exist without an outer NetRecordBean. Session time and octet counts are
     * strings, so any arithmetic on them needs parsing first.
     */
    public static class DataBean {
        private String AcctStartTime;
        private String AcctStopTime;
        private String AcctSessionTime;
        private String AcctInputOctets;
        private String AcctOutputOctets;

        public String getAcctStartTime() {
            return AcctStartTime;
        }

        public void setAcctStartTime(String AcctStartTime) {
            this.AcctStartTime = AcctStartTime;
        }

        public String getAcctStopTime() {
            return AcctStopTime;
        }

        public void setAcctStopTime(String AcctStopTime) {
            this.AcctStopTime = AcctStopTime;
        }

        public String getAcctSessionTime() {
            return AcctSessionTime;
        }

        public void setAcctSessionTime(String AcctSessionTime) {
            this.AcctSessionTime = AcctSessionTime;
        }

        public String getAcctInputOctets() {
            return AcctInputOctets;
        }

        public void setAcctInputOctets(String AcctInputOctets) {
            this.AcctInputOctets = AcctInputOctets;
        }

        public String getAcctOutputOctets() {
            return AcctOutputOctets;
        }

        public void setAcctOutputOctets(String AcctOutputOctets) {
            this.AcctOutputOctets = AcctOutputOctets;
        }
    }
}
