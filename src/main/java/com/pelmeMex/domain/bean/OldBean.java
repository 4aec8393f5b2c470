package com.pelmeMex.domain.bean;

/**
 * Result of an old-for-new request: {"resultCode":100}.
 */
public class OldBean {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
