/*
 * Request body carrying one QQ openid as a public field.
 */
package com.pelmeMex.domain.datacontract;

public class QQLoginRequest {
    public String openid;//qq openid
}
