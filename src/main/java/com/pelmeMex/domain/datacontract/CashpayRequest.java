package com.pelmeMex.domain.datacontract;

/**
 * Pays from the agent's balance. flag is the pay screen's order kind, price is in cents.
 */
public class CashpayRequest {
    private String flag;
    private String imei;
    private int price;

    public CashpayRequest(String flag, String imei, int price) {
        this.flag = flag;
        this.imei = imei;
        this.price = price;
    }
}
