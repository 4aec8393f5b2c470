/*
 * Records a payment outcome (paid flag, price, payer name, order number, way, time and IMEI) on
 * top of BaseResponse's detail string. It moves between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must list the fields in the same order, because a
 * Parcel is read back by position, not by name.
 */
package com.pelmeMex.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmeMex.domain.datacontract.BaseResponse;

public class PayResult extends BaseResponse implements Parcelable {
    private boolean paied;
    private int payprice;
    private String payname;

    public boolean isPaied() {
        return paied;
    }

    public void setPaied(boolean paied) {
        this.paied = paied;
    }

    public int getPayprice() {
        return payprice;
    }

    public void setPayprice(int payprice) {
        this.payprice = payprice;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    private String imei;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    private String orderno;

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    private String payway;

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    private String paytime;

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }

        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }
    };

    public PayResult() {
    }

    public PayResult(Parcel in) {
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        this.paied = in.readByte() != 0x00;
        this.payprice = in.readInt();
        this.payname = in.readString();
        this.orderno = in.readString();
        this.payway = in.readString();
        this.paytime = in.readString();
        this.imei = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (paied ? 0x01 : 0x00));
        dest.writeInt(payprice);
        dest.writeString(payname);
        dest.writeString(orderno);
        dest.writeString(payway);
        dest.writeString(paytime);
        dest.writeString(imei);
    }
}
