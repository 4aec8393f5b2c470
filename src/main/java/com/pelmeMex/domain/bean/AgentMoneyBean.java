/*
 * Maps the balance reply. A missing data key leaves the balance at 0.0, which looks the same as a
 * real zero balance.
 */
package com.pelmeMex.domain.bean;

/**
 * Agent balance: {"resultCode":100,"data":<balance>}.
 */
public class AgentMoneyBean implements Bean {

    private int resultCode;
    private double data;

    public int getResultCode() {
        return resultCode;
    }

    public double getData() {
        return data;
    }
}
