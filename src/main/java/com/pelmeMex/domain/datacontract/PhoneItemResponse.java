/*
 * Describes one phone line: number, IMEI, caller, an effective code, call and SMS capabilities,
 * activation and active flags, expiry and rate type. It travels between Android components as a
 * Parcelable, and the nested Functions is parcelled inside it through writeParcelable.
 * writeToParcel and the protected Parcel constructor must keep one field order, since a Parcel is
 * read back by position.
 */
package com.pelmeMex.domain.datacontract;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneItemResponse extends BaseResponse implements Parcelable {
    private String tel;
    private String imei;
    private int effective;
    private String caller;
    /**
     * May be null; writeParcelable records a null, and readParcelable then returns null for it.
     */
    private Functions functions;

    /**
     * 是否激活
     */
    private boolean activated;

    private String date_expire;
    private int ratetype;
    /**
     * A second flag, separate from activated. Its accessors are isActive and setActive, so the
     * setter drops the field name's is-prefix.
     */
    private boolean isActive;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getEffective() {
        return effective;
    }

    public void setEffective(int effective) {
        this.effective = effective;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public Functions getFunctions() {
        return functions;
    }

    public void setFunctions(Functions functions) {
        this.functions = functions;
    }

    public String getDate_expire() {
        return date_expire;
    }

    public void setDate_expire(String date_expire) {
        this.date_expire = date_expire;
    }

    public int getRatetype() {
        return ratetype;
    }

    public void setRatetype(int ratetype) {
        this.ratetype = ratetype;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * Lists every field except the inherited detail. functions prints through Object's default
     * toString, since Functions does not override it.
     */
    @Override
    public String toString() {
        return "PhoneItemResponse{" +
                "tel='" + tel + '\'' +
                ", imei='" + imei + '\'' +
                ", caller='" + caller + '\'' +
                ", activated=" + activated +
                ", effective=" + effective +
                ", functions=" + functions +
                ", date_expire='" + date_expire + '\'' +
                ", ratetype=" + ratetype +
                ", isActive=" + isActive +
                '}';
    }

    /**
     * Static nested Parcelable, so it can be written on its own or inside a PhoneItemResponse.
     */
    public static class Functions implements Parcelable {
        public boolean call;//是否具备电话功能
        public boolean sms;//是否具备短信功能

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is written as one byte, 1 or 0, call first and then sms. The Parcel
            // constructor reads the same two bytes back and treats any non-zero byte as true.
            dest.writeByte(this.call ? (byte) 1 : (byte) 0);
            dest.writeByte(this.sms ? (byte) 1 : (byte) 0);
        }

        public Functions() {
        }

        protected Functions(Parcel in) {
            this.call = in.readByte() != 0;
            this.sms = in.readByte() != 0;
        }

        public static final Creator<Functions> CREATOR = new Creator<Functions>() {
            @Override
            public Functions createFromParcel(Parcel source) {
                return new Functions(source);
            }

            @Override
            public Functions[] newArray(int size) {
                return new Functions[size];
            }
        };
    }

    public PhoneItemResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is tel, imei, caller, activated, effective, functions, date_expire, ratetype,
        // isActive. Booleans go as single bytes, and the Parcel constructor must mirror this
        // sequence.
        dest.writeString(this.tel);
        dest.writeString(this.imei);
        dest.writeString(this.caller);
        dest.writeByte(this.activated ? (byte) 1 : (byte) 0);
        dest.writeInt(this.effective);
        dest.writeParcelable(this.functions, flags);
        dest.writeString(this.date_expire);
        dest.writeInt(this.ratetype);
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
    }

    protected PhoneItemResponse(Parcel in) {
        this.tel = in.readString();
        this.imei = in.readString();
        this.caller = in.readString();
        this.activated = in.readByte() != 0;
        this.effective = in.readInt();
        // Passing the Functions class loader lets the Parcel find the Functions CREATOR from the
        // class name written next to the data.
        this.functions = in.readParcelable(Functions.class.getClassLoader());
        this.date_expire = in.readString();
        this.ratetype = in.readInt();
        this.isActive = in.readByte() != 0;
    }

    public static final Creator<PhoneItemResponse> CREATOR = new Creator<PhoneItemResponse>() {
        @Override
        public PhoneItemResponse createFromParcel(Parcel source) {
            return new PhoneItemResponse(source);
        }

        @Override
        public PhoneItemResponse[] newArray(int size) {
            return new PhoneItemResponse[size];
        }
    };
}
