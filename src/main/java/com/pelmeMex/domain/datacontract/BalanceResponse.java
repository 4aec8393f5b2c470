/*
 * Pairs an account balance, held as a double, with an array of PhoneItemResponse entries, each
 * describing one phone line.
 */
package com.pelmeMex.domain.datacontract;

public class BalanceResponse {
    private double balance;
    private PhoneItemResponse[] phones;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public PhoneItemResponse[] getPhones() {
        return phones;
    }

    public void setPhones(PhoneItemResponse[] phones) {
        this.phones = phones;
    }
}
