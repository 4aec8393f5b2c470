package com.pelmeMex.domain.datacontract;

/**
 * One contact uploaded to a phone's cloud address book; the request body is an array of these.
 */
public class AddressBookUpdateRequest {
    private String name;
    private String tel;

    public AddressBookUpdateRequest(String name, String tel) {
        this.name = name;
        this.tel = tel;
    }
}
