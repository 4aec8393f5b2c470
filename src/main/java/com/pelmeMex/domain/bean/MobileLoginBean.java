package com.pelmeMex.domain.bean;

/**
 * Voice-code login result: {"token":"..."}.
 */
public class MobileLoginBean {

    private String token;

    public String getToken() {
        return token;
    }
}
