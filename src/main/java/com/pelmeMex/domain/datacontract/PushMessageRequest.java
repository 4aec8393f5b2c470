package com.pelmeMex.domain.datacontract;

/**
 * A message pushed to the phone.
 */
public class PushMessageRequest {
    private String content;

    public PushMessageRequest(String content) {
        this.content = content;
    }
}
