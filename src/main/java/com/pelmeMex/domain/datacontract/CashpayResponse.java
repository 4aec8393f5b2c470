package com.pelmeMex.domain.datacontract;

/**
 * Balance payment result; only detail is read.
 */
public class CashpayResponse extends BaseResponse {
}
