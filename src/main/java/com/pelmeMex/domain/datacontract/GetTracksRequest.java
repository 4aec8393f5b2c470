/*
 * Carries the shipment number and carrier for a logistics query; both are fixed at construction
 * and have no getters.
 */
package com.pelmeMex.domain.datacontract;

/**
 * Logistics query for one shipment.
 */
public class GetTracksRequest {
    private String delivery_id;
    private String delivery_company;

    public GetTracksRequest(String delivery_id, String delivery_company) {
        this.delivery_id = delivery_id;
        this.delivery_company = delivery_company;
    }
}
