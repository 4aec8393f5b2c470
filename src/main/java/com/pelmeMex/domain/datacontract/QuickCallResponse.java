package com.pelmeMex.domain.datacontract;

/**
 * Speed-dial entry of a phone; no field of it is read.
 */
public class QuickCallResponse {
}
