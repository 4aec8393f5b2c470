package com.pelmeMex.domain.datacontract;

/**
 * Login result: the token for later requests and the user's phone number, or detail on failure.
 */
public class MobileLoginResponse {
    private String token;
    private User user;
    private String detail;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public String getDetail() {
        return detail;
    }

    public static class User {
        public String tel;
    }
}
