/*
 * Holds one product on sale, with its colour variants, and makes both Parcelable. writeToParcel
 * and the Parcel constructor mirror each other field by field: strings by writeString and
 * readString, ints by writeInt and readInt, the boolean as a single byte, and the colour array as
 * a typed array rebuilt through ProductColor.CREATOR. A new field must be added at the same
 * position on both sides.
 */
package com.pelmeMex.domain.datacontract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product on sale. price is in cents; thumbs is the URL prefix of its images; specification
 * holds "\n" as the two characters backslash and n; start is the date a recommended product goes
 * on sale. Fields are parcelled in declaration order.
 */
public class PhoneProductResponse implements Parcelable {
    private String packetcode;
    private String name;
    private String descrp;
    private int price;
    private String specification;
    private String start;
    private int status;
    private String thumbs;
    private boolean isrecommand;
    private ProductColor[] color;

    public String getPacketcode() {
        return packetcode;
    }

    public String getName() {
        return name;
    }

    public String getDescrp() {
        return descrp;
    }

    public int getPrice() {
        return price;
    }

    public String getSpecification() {
        return specification;
    }

    public String getStart() {
        return start;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbs() {
        return thumbs;
    }

    public boolean isrecommand() {
        return isrecommand;
    }

    public ProductColor[] getColor() {
        return color;
    }

    /**
     * Lets the type be created without a Parcel; fields then keep Java defaults (null, 0, false).
     */
    public PhoneProductResponse() {
    }

    protected PhoneProductResponse(Parcel in) {
        this.packetcode = in.readString();
        this.name = in.readString();
        this.descrp = in.readString();
        this.price = in.readInt();
        this.specification = in.readString();
        this.start = in.readString();
        this.status = in.readInt();
        this.thumbs = in.readString();
        // The boolean travels as a byte. Any non-zero byte reads as true, which matches the 1 or 0
        // written in writeToParcel.
        this.isrecommand = in.readByte() != 0;
        // createTypedArray rebuilds each entry with ProductColor.CREATOR; a null array written by
        // writeTypedArray comes back as null.
        this.color = in.createTypedArray(ProductColor.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packetcode);
        dest.writeString(this.name);
        dest.writeString(this.descrp);
        dest.writeInt(this.price);
        dest.writeString(this.specification);
        dest.writeString(this.start);
        dest.writeInt(this.status);
        dest.writeString(this.thumbs);
        dest.writeByte(this.isrecommand ? (byte) 1 : (byte) 0);
        // flags is passed on to each ProductColor.writeToParcel, which ignores it.
        dest.writeTypedArray(this.color, flags);
    }

    public static final Creator<PhoneProductResponse> CREATOR = new Creator<PhoneProductResponse>() {
        @Override
        public PhoneProductResponse createFromParcel(Parcel source) {
            return new PhoneProductResponse(source);
        }

        @Override
        public PhoneProductResponse[] newArray(int size) {
            return new PhoneProductResponse[size];
        }
    };

    /**
     * One colour of the product and the URL of its picture.
     */
    public static class ProductColor implements Parcelable {
        /**
         * Both fields are public. writeToParcel writes them in this order, and the Parcel
         * constructor reads them back in the same order.
         */
        public String description;
        public String thumbs;

        public ProductColor() {
        }

        protected ProductColor(Parcel in) {
            this.description = in.readString();
            this.thumbs = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.description);
            dest.writeString(this.thumbs);
        }

        /**
         * The outer class's createTypedArray uses this creator to rebuild each colour entry.
         */
        public static final Creator<ProductColor> CREATOR = new Creator<ProductColor>() {
            @Override
            public ProductColor createFromParcel(Parcel source) {
                return new ProductColor(source);
            }

            @Override
            public ProductColor[] newArray(int size) {
                return new ProductColor[size];
            }
        };
    }
}
