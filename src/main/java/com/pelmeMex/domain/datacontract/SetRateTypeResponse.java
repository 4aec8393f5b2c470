package com.pelmeMex.domain.datacontract;

/**
 * Rate type change result; no field of it is read.
 */
public class SetRateTypeResponse {
}
