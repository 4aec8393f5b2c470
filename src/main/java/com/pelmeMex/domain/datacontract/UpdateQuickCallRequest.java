package com.pelmeMex.domain.datacontract;

/**
 * Speed-dial update; its fields are not set anywhere.
 */
public class UpdateQuickCallRequest {
}
