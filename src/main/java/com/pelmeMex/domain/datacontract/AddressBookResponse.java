package com.pelmeMex.domain.datacontract;

/**
 * One entry of a phone's cloud address book.
 */
public class AddressBookResponse {
    private String name;
    private String tel;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
