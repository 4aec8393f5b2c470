package com.pelmeMex.domain.bean;

/**
 * Agent lookup by phone number: {"resultCode":100,"data":"<agent id>"}.
 */
public class AgentBean implements Bean {

    private int resultCode;
    private String data;

    public int getResultCode() {
        return resultCode;
    }

    public String getData() {
        return data;
    }
}
