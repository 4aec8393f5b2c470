/*
 * Read-only mapping of a device status reply, with getters only.
 */
package com.pelmeMex.domain.bean;

/**
 * MiFi device status. status_battery is -1 when unknown; mac lists the connected devices,
 * separated by ";".
 */
public class QuickBean implements Bean {

    private String imei;
    private String ssid;
    /**
     * An int, so a missing key gives 0, which is not the same as -1 for unknown.
     */
    private int status_battery;
    private String date_update;
    private String location;
    /**
     * Sent separately from mac, so nothing here ties it to the number of ";"-separated entries.
     */
    private int mac_count;
    private String mac;

    public String getImei() {
        return imei;
    }

    public String getSsid() {
        return ssid;
    }

    public int getStatus_battery() {
        return status_battery;
    }

    public String getDate_update() {
        return date_update;
    }

    public String getLocation() {
        return location;
    }

    public int getMac_count() {
        return mac_count;
    }

    public String getMac() {
        return mac;
    }
}
