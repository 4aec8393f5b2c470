package com.pelmeMex.domain.datacontract;

/**
 * QQ registration result; no field of it is read.
 */
public class QQRegResponse {
}
