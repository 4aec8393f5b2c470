/*
 * Describes one phone binding: IMEI, phone number, whether it can be changed, expiry date and rate
 * type. It also inherits BaseResponse's detail string.
 */
package com.pelmeMex.domain.datacontract;

public class PhoneBindResponse extends BaseResponse{
    private String imei;
    private String tel;
    /**
     * Defaults to false, so the binding reads as unchangeable unless a value is supplied.
     */
    private boolean changeable;
    /**
     * Expiry is kept as text; nothing here parses or compares it.
     */
    private String date_expire;
    private int ratetype;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public boolean isChangeable() {
        return changeable;
    }

    public void setChangeable(boolean changeable) {
        this.changeable = changeable;
    }

    public String getDate_expire() {
        return date_expire;
    }

    public void setDate_expire(String date_expire) {
        this.date_expire = date_expire;
    }

    public int getRatetype() {
        return ratetype;
    }

    public void setRatetype(int ratetype) {
        this.ratetype = ratetype;
    }
}
