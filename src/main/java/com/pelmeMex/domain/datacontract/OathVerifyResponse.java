package com.pelmeMex.domain.datacontract;

/**
 * OAuth client-credentials token; expire_in is its lifetime in seconds.
 */
public class OathVerifyResponse {
    private String access_token;
    private long expire_in;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpire_in() {
        return expire_in;
    }
}
