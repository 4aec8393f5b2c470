/*
 * Carries a payment order's product, description, order number, fee and gateway payload, readable
 * only through getters. toString renders every field for logging.
 */
package com.pelmeMex.domain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PayInfo implements Serializable {
    String product_desc;
    String orderno;
    String product;
    String fee;
    @Expose
    public String gateway_data;

    public String getProduct_desc() {
        return product_desc;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getProduct() {
        return product;
    }

    public String getFee() {
        return fee;
    }

    public String getGateway_data() {
        return gateway_data;
    }

    @Override
    public String toString() {
        return "PayInfo{" +
                "product_desc='" + product_desc + '\'' +
                ", orderno='" + orderno + '\'' +
                ", product='" + product + '\'' +
                ", fee='" + fee + '\'' +
                ", gateway_data='" + gateway_data + '\'' +
                '}';
    }
}
