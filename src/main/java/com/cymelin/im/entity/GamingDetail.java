/*
 * Holds a gaming flag, a head image url, a nickname, an id, two golds strings and a discount, and
 * makes them Parcelable. The Parcel constructor reads the seven values in the order writeToParcel
 * writes them.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GamingDetail implements Parcelable {
    public GamingDetail() {
    }

    public String getNewGolds() {
        return newGolds;
    }

    public void setNewGolds(String newGolds) {
        this.newGolds = newGolds;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    private boolean gaming;
    private String headimgurl;
    private String nickname;
    /**
     * golds and newGolds are strings, not numbers, so they are parcelled as text.
     */
    private String golds;

    public String getGolds() {
        return golds;
    }

    public void setGolds(String golds) {
        this.golds = golds;
    }

    private long id;
    private String newGolds;
    /**
     * Starts at -1 only for objects built with the no-argument constructor. The parcel carries the
     * actual value, so -1 survives a round trip only if it was still set when written.
     */
    private int discount = -1;

    public void setGaming(boolean gaming) {
        this.gaming = gaming;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean getGaming() {
        return gaming;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 for true and 0 for false, and the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.gaming ? (byte) 1 : (byte) 0);
        dest.writeString(this.headimgurl);
        dest.writeString(this.nickname);
        dest.writeLong(this.id);
        dest.writeString(this.golds);
        dest.writeString(this.newGolds);
        dest.writeInt(this.discount);
    }

    protected GamingDetail(Parcel in) {
        this.gaming = in.readByte() != 0;
        this.headimgurl = in.readString();
        this.nickname = in.readString();
        this.id = in.readLong();
        this.golds = in.readString();
        this.newGolds = in.readString();
        this.discount = in.readInt();
    }

    /**
     * Android uses this public static CREATOR to rebuild single objects and arrays.
     */
    public static final Creator<GamingDetail> CREATOR = new Creator<GamingDetail>() {
        @Override
        public GamingDetail createFromParcel(Parcel source) {
            return new GamingDetail(source);
        }

        @Override
        public GamingDetail[] newArray(int size) {
            return new GamingDetail[size];
        }
    };
}
