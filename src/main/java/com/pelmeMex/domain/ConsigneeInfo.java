/*
 * Holds a consignee's name, phone and two-part address, fixed at construction, and carries them
 * between screens as a Parcelable. getString joins the four values into one text line.
 */
package com.pelmeMex.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delivery contact and address, passed from the consignee screen to the pay screen. Fields are
 * parcelled in declaration order.
 */
public class ConsigneeInfo implements Parcelable {
    private String name;
    private String tel;
    private String address;
    private String detail_address;

    public ConsigneeInfo(String name, String tel, String address, String detail_address) {
        this.name = name;
        this.tel = tel;
        this.address = address;
        this.detail_address = detail_address;
    }

    /**
     * Only CREATOR calls this. readString returns null for a field written as null, so null values
     * survive the round trip.
     */
    protected ConsigneeInfo(Parcel in) {
        this.name = in.readString();
        this.tel = in.readString();
        this.address = in.readString();
        this.detail_address = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail_address() {
        return detail_address;
    }

    /**
     * One line for the order memo.
     */
    public String getString() {
        // The two address parts are joined with no separator, for example "北京市" plus "朝阳路1号" gives
        // "收货地址:北京市朝阳路1号". Any null field prints as "null".
        return "收货人:" + name + ",联系电话:" + tel + ",收货地址:" + address + detail_address;
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeString(address);
        dest.writeString(detail_address);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances. newArray supplies typed arrays
     * for parcelled lists.
     */
    public static final Creator<ConsigneeInfo> CREATOR = new Creator<ConsigneeInfo>() {
        @Override
        public ConsigneeInfo createFromParcel(Parcel in) {
            return new ConsigneeInfo(in);
        }

        @Override
        public ConsigneeInfo[] newArray(int size) {
            return new ConsigneeInfo[size];
        }
    };
}
