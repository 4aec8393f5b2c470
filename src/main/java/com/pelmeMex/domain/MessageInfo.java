/*
 * Plain holder for one push message. id, type, alert and detail have getters, while date and
 * isRead can only be set here. isRead is kept as an int rather than a boolean.
 */
package com.pelmeMex.domain;

/**
 * A push message, parsed from the push extra JSON and kept in the MessageInfo table.
 */
public class MessageInfo {

    private int id;
    private int type;
    private String alert;
    private String detail;
    private String date;
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
