/*
 * Carries one order string, which its accessors store and return unchanged.
 */
package com.pelmeMex.domain.datacontract;

public class OrderResponse {
    private String orderstr;

    public String getOrderstr() {
        return orderstr;
    }

    public void setOrderstr(String orderstr) {
        this.orderstr = orderstr;
    }
}
