/*
 * Holds one product order and makes it Parcelable, so it can be put into an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the six fields in the same order and with
 * matching types. CREATOR rebuilds instances through that constructor.
 */
package com.pelmeMex.domain.datacontract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product order. status 0 means not shipped yet (no logistics). Fields are parcelled in
 * declaration order.
 */
public class OrderRecordResponse implements Parcelable {
    private String orderno;
    private String name;
    private String date_create;
    private int status;
    private String delivery_id;
    private String delivery_company;

    public String getOrderno() {
        return orderno;
    }

    public String getName() {
        return name;
    }

    public String getDate_create() {
        return date_create;
    }

    public int getStatus() {
        return status;
    }

    public String getDelivery_id() {
        return delivery_id;
    }

    public String getDelivery_company() {
        return delivery_company;
    }

    /**
     * Lets an instance be made without a Parcel; its strings then stay null and status stays 0.
     */
    public OrderRecordResponse() {
    }

    protected OrderRecordResponse(Parcel in) {
        this.orderno = in.readString();
        this.name = in.readString();
        this.date_create = in.readString();
        // status is read with readInt between the strings, matching writeInt at the same position
        // below; moving only one side would shift every later field.
        this.status = in.readInt();
        this.delivery_id = in.readString();
        this.delivery_company = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderno);
        dest.writeString(this.name);
        dest.writeString(this.date_create);
        dest.writeInt(this.status);
        dest.writeString(this.delivery_id);
        dest.writeString(this.delivery_company);
    }

    public static final Creator<OrderRecordResponse> CREATOR = new Creator<OrderRecordResponse>() {
        @Override
        public OrderRecordResponse createFromParcel(Parcel source) {
            return new OrderRecordResponse(source);
        }

        @Override
        public OrderRecordResponse[] newArray(int size) {
            return new OrderRecordResponse[size];
        }
    };
}
