/*
 * Empty response type with no fields or methods.
 */
package com.pelmeMex.domain.datacontract;

public class CertUploadResponse {
}
