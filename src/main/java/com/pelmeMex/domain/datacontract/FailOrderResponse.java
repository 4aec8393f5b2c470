/*
 * Gives read-only access to three fields of a failed order; with no setters or constructor, they
 * stay null unless written by reflection.
 */
package com.pelmeMex.domain.datacontract;

/**
 * An order whose payment did not complete.
 */
public class FailOrderResponse {
    private String orderno;
    private String product;
    private String date_update;

    public String getOrderno() {
        return orderno;
    }

    public String getProduct() {
        return product;
    }

    public String getDate_update() {
        return date_update;
    }
}
