package com.pelmeMex.domain.datacontract;

/**
 * Identity certification: item_id is the SIM's ICCID, user_name "name#tel#imei", user_id the ID
 * card number, item_type the certification kind.
 */
public class CertRequest {
    private String item_id;
    private String user_name;
    private String user_id;
    private int item_type;

    public CertRequest(String item_id, String user_name, String user_id, int item_type) {
        this.item_id = item_id;
        this.user_name = user_name;
        this.user_id = user_id;
        this.item_type = item_type;
    }
}
