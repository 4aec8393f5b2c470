package com.pelmeMex;

/**
 * State of the current user that requests are built from: the login token sent as
 * "Authorization: Token", and the OAuth token used before login.
 */
public class UserContext {

    private boolean isLogin;
    private int loginType;
    private String token;
    private String mobile;
    private String oath;
    private long oath_expire;

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOath() {
        return oath;
    }

    public void setOath(String oath) {
        this.oath = oath;
    }

    /**
     * @param oath_expire expiry time in Unix seconds
     */
    public void setOath_expire(long oath_expire) {
        this.oath_expire = oath_expire;
    }
}
