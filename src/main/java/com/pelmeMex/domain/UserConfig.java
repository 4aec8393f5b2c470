/*
 * Holds two per-user switches, auto-connect and disabled, as public booleans that start false.
 * They can also be reached through bean-style getters and setters.
 */
package com.pelmeMex.domain;

public class UserConfig {

    /**
     * 自动连接
     */
    public boolean autoConnect;

    /**
     * 停用
     */
    public boolean disabled;

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
