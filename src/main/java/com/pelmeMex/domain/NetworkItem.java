/*
 * Collects a snapshot of the current connection one setter at a time. The class has no getters, so
 * none of the collected values can be read back through it.
 */
package com.pelmeMex.domain;

import com.pelmeMex.util.NetworkUtil;

/**
 * The current connection as read by NetworkUtil: Wi-Fi details or the mobile network type.
 */
public class NetworkItem {

    private String macSelf;
    private String ipAddr;
    private String linkSpeed;
    private String macText;
    private int rssi;
    private String ssid;
    /**
     * Typed as the raw Enum, so a constant of any enum type can be stored here.
     */
    private Enum supplicant;
    private int status;
    private int connectType;
    /**
     * The mobile network type, as the SignalType that NetworkUtil uses.
     */
    private NetworkUtil.SignalType subType;
    private String provider;

    public void setMacSelf(String macSelf) {
        this.macSelf = macSelf;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setMacText(String macText) {
        this.macText = macText;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSupplicant(Enum supplicant) {
        this.supplicant = supplicant;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setSubType(NetworkUtil.SignalType subType) {
        this.subType = subType;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
