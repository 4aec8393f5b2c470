package com.pelmeMex.domain;

/**
 * One entry of the call mode list.
 */
public class CallModeItem {

    private String text;

    public CallModeItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
