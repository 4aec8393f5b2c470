/*
 * Holds an ssid, which can be read but not set, and a package-visible detail string.
 */
package com.pelmeMex.domain;

public class CheckItem{
    private String ssid;
    public String getSsid() {
        return ssid;
    }
    String detail;
}
