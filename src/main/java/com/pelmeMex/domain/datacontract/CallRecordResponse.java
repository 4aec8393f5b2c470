/*
 * Carries two integer amounts, mamount and damount, and an array of call records on top of
 * BaseResponse's detail. Each record has a tel, a called number and a creation date.
 */
package com.pelmeMex.domain.datacontract;

public class CallRecordResponse extends BaseResponse {
    private int mamount;

    public int getMamount() {
        return mamount;
    }

    public void setMamount(int mamount) {
        this.mamount = mamount;
    }

    public int getDamount() {
        return damount;
    }

    public void setDamount(int damount) {
        this.damount = damount;
    }

    private int damount;
    private CallRecordItem[] details;


    public CallRecordItem[] getDetails() {
        return details;
    }

    public void setDetails(CallRecordItem[] details) {
        this.details = details;
    }

    public static class CallRecordItem {
        public String tel;
        public String called;
        public String date_create;
    }
}
