package com.pelmeMex.domain.datacontract;

/**
 * Rate type change; its fields are not set anywhere.
 */
public class SetRateTypeRequest {
}
