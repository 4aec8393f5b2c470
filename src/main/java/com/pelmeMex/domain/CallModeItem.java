/*
 * Pairs a label, fixed at construction, with a checked flag that starts false and changes only
 * through setChecked.
 */
package com.pelmeMex.domain;

/**
 * One entry of the call mode list.
 */
public class CallModeItem {

    private String text;
    private boolean checked;

    public CallModeItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
