/*
 * Login response carrying a session token, the user's UserinfoResponse and a register id. All
 * three stay null until set by setters or a deserializer.
 */
package com.pelmeMex.domain.datacontract;

public class QQLoginResponse {
    private String token;

    private UserinfoResponse user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserinfoResponse getUser() {
        return user;
    }

    public void setUser(UserinfoResponse user) {
        this.user = user;
    }

    public String getRegister_id() {
        return register_id;
    }

    public void setRegister_id(String register_id) {
        this.register_id = register_id;
    }

    private String register_id;
}
