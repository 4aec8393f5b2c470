/*
 * Describes one charge item: code, name, start data, type, price, status and description. It
 * travels between Android components as a Parcelable, with writeToParcel and the protected Parcel
 * constructor sharing one field order. It sorts by price through Comparable.
 */
package com.pelmeMex.domain.datacontract;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class ChargeItemResponse implements Parcelable, Comparable<ChargeItemResponse> {
    private int packetcode;
    private String name;
    private String packetdata_start;
    private int packettype;
    private int price;
    private int status;
    private String descrp;

    public int getPacketcode() {
        return packetcode;
    }

    public void setPacketcode(int packetcode) {
        this.packetcode = packetcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPacketdata_start() {
        return packetdata_start;
    }

    public void setPacketdata_start(String packetdata_start) {
        this.packetdata_start = packetdata_start;
    }

    public int getPackettype() {
        return packettype;
    }

    public void setPackettype(int packettype) {
        this.packettype = packettype;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescrp() {
        return descrp;
    }

    public void setDescrp(String descrp) {
        this.descrp = descrp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is packetcode, name, packetdata_start, packettype, price, status, descrp. The
        // Parcel constructor reads in this exact sequence, so the two must change together.
        dest.writeInt(this.packetcode);
        dest.writeString(this.name);
        dest.writeString(this.packetdata_start);
        dest.writeInt(this.packettype);
        dest.writeInt(this.price);
        dest.writeInt(this.status);
        dest.writeString(this.descrp);
    }

    public ChargeItemResponse() {
    }

    /**
     * Protected, so code outside this package and its subclasses rebuilds instances from a Parcel
     * only through CREATOR.
     */
    protected ChargeItemResponse(Parcel in) {
        this.packetcode = in.readInt();
        this.name = in.readString();
        this.packetdata_start = in.readString();
        this.packettype = in.readInt();
        this.price = in.readInt();
        this.status = in.readInt();
        this.descrp = in.readString();
    }

    public static final Creator<ChargeItemResponse> CREATOR = new Creator<ChargeItemResponse>() {
        @Override
        public ChargeItemResponse createFromParcel(Parcel source) {
            return new ChargeItemResponse(source);
        }

        @Override
        public ChargeItemResponse[] newArray(int size) {
            return new ChargeItemResponse[size];
        }
    };

    /**
     * Orders by ascending price. For prices 30 and 50 this returns -20, so the 30 item sorts first
     * with Collections.sort or Arrays.sort. Equal prices return 0, and those sorts keep equal
     * items in their existing order.
     */
    @Override
    public int compareTo(@NonNull ChargeItemResponse another) {

        return this.price - another.price;
    }
}
