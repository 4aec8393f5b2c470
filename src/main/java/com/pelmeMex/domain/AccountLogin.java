/*
 * Holds one user's login state and credentials: a login flag, a login type, a token, an oath value
 * with its expiry, a mobile number and an IMEI. Access is through plain getters and setters, which
 * do no validation.
 */
package com.pelmeMex.domain;

public class AccountLogin {
    Boolean islogin;
    int logintype;
    String token;
    String oath;
    int oath_expire;
    String mobile;
    private String imei;



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOath() {
        return oath;
    }

    public void setOath(String oath) {
        this.oath = oath;
    }

    public int getOath_expire() {
        return oath_expire;
    }

    public void setOath_expire(int oath_expire) {
        this.oath_expire = oath_expire;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }



    /**
     * A null flag, as before any setIslogin call, reads as false, so this getter never returns
     * null.
     */
    public Boolean getIslogin() {
        return islogin==null?false:islogin;
    }

    public void setIslogin(Boolean islogin) {
        this.islogin = islogin;
    }


    public int getLogintype() {
        return logintype;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
