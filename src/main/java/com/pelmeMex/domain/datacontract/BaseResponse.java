/*
 * Supplies the shared detail field that several response classes inherit.
 */
package com.pelmeMex.domain.datacontract;

public class BaseResponse {
    public String detail;//错误信息
}
