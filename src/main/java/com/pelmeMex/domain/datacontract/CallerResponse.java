/*
 * Holds a caller id, its creation date and an authenticated flag, each with accessors.
 */
package com.pelmeMex.domain.datacontract;

public class CallerResponse {
    private String callerid;
    private String date_create;



    /**
     * Stays false until setIsauthed runs or a deserializer fills it, so an unfilled response reads
     * as not authenticated.
     */
    private boolean isauthed;

    public String getCallerid() {
        return callerid;
    }

    public void setCallerid(String callerid) {
        this.callerid = callerid;
    }

    public String getDate_create() {
        return date_create;
    }

    public void setDate_create(String date_create) {
        this.date_create = date_create;
    }

    /**
     * The getter is named isauthed() while the setter is setIsauthed.
     */
    public boolean isauthed() {
        return isauthed;
    }

    public void setIsauthed(boolean isauthed) {
        this.isauthed = isauthed;
    }
}
