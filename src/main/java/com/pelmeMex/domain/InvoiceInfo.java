/*
 * Describes an invoice choice (title, detail flag and type) and passes it between Android
 * components as a Parcelable. Title, detail and type are written and read back in that fixed
 * order. getDetailString and getString turn the numeric flags into Chinese display text.
 */
package com.pelmeMex.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceInfo implements Parcelable {
    private String title;
    private int detail;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDetail() {
        return detail;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only detail 1 gives the electronic-products label; any other value, 0 included, gives the
     * no-invoice label.
     */
    public String getDetailString() {
        return detail == 1 ? "电子产品" : "不开发票";
    }

    public InvoiceInfo() {
    }

    public InvoiceInfo(Parcel in) {
        this.title = in.readString();
        this.detail = in.readInt();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(detail);
        dest.writeInt(type);
    }

    public static final Creator<InvoiceInfo> CREATOR = new Creator<InvoiceInfo>() {
        @Override
        public InvoiceInfo[] newArray(int size) {
            return new InvoiceInfo[size];
        }

        @Override
        public InvoiceInfo createFromParcel(Parcel in) {
            return new InvoiceInfo(in);
        }
    };

    public String getString() {
        // Detail 0 yields an empty summary. Otherwise, type 0 puts the personal label in both the
        // type and title slots and ignores title, while type 1 with title X shows the company
        // label and X.
        if (detail == 0) return "";
        return "发票类型:" + (type == 0 ? "个人" : "公司") + ",发票抬头:" + (type == 0 ? "个人" : title) + ",发票明细:电子产品";
    }
}
