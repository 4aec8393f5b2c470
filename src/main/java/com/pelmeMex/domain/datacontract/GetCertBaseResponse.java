/*
 * Wraps an array of CertResponse results; the array stays null until set.
 */
package com.pelmeMex.domain.datacontract;

public class GetCertBaseResponse {

    private CertResponse[] results;

    public CertResponse[] getResults() {
        return results;
    }

    public void setResults(CertResponse[] results) {
        this.results = results;
    }
}
