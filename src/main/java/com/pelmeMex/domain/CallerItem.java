/*
 * Carries one caller row between storage and the UI. id identifies the row and imei ties the
 * caller to a phone. Only id, caller, imei and active can be read back; update_time, call and sms
 * have setters but no getters.
 */
package com.pelmeMex.domain;

/**
 * A caller number set on a phone, as stored in the CallerInfo table.
 */
public class CallerItem {

    private int id;
    private String caller;
    private String imei;
    private boolean active;
    private String update_time;
    private boolean call;
    private boolean sms;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }
}
