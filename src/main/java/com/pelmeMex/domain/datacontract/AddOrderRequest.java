package com.pelmeMex.domain.datacontract;

/**
 * New order. prod is the product or package code, price is in cents, payway "ALI" or "WEIXIN",
 * memo the delivery, invoice and colour text.
 */
public class AddOrderRequest {
    private String prod;
    private String imei;
    private int price;
    private String payway;
    private String memo;

    public AddOrderRequest(String prod, String imei, int price, String payway, String memo) {
        this.prod = prod;
        this.imei = imei;
        this.price = price;
        this.payway = payway;
        this.memo = memo;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }
}
