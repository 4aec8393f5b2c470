package com.pelmeMex;

/**
 * The installed version code and the latest one reported by the server.
 */
public class VersionInfo {

    private int versionCode;
    private int versionCodeServer;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionCodeServer(int versionCodeServer) {
        this.versionCodeServer = versionCodeServer;
    }

    /**
     * True when the server has a newer version than the installed one.
     */
    public boolean isNeedUpdate() {
        return versionCodeServer > versionCode;
    }
}
