/*
 * Holds an order's product, description, fee and order number, plus a nested gateway_data block of
 * payment parameters (prepay id, nonce string, sign, timestamp, partner id and package). Flat
 * getters expose the nested values.
 */
package com.pelmeMex.domain;

public class WXPayInfo {
    String product;
    public String getProduct() {
        return product;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getFee() {
        return fee;
    }

    public String getOrderno() {
        return orderno;
    }

    /**
     * Each gateway getter reads through the gateway_data field, so that field must be filled
     * first; while it is null these calls throw NullPointerException.
     */
    public String getPrepayid() {
        return gateway_data.prepayid;
    }

    public String getNoncestr() {
        return gateway_data.noncestr;
    }

    public String getSign() {
        return gateway_data.sign;
    }

    public String getTimestamp() {
        return gateway_data.timestamp;
    }

    public String getPartnerid() {
        return gateway_data.partnerid;
    }

    public String getPackage_value() {
        return gateway_data.package_value;
    }

    String product_desc;
    String fee;
    String orderno;

    class gateway_data {
        String package_value;
        String noncestr;
        String partnerid;
        String timestamp;
        String sign;
        String prepayid;
    }

    public gateway_data gateway_data;

}
