/*
 * Holds one record of counts, ids, a name, a float value, a use flag, a type and a url, with
 * getters and setters, and makes it Parcelable. The fields start from non-null defaults, but those
 * defaults apply only to the no-argument constructor. The Parcel constructor overwrites every
 * field with whatever writeToParcel wrote, reading the same nine values in the same order.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Djj_entity implements Parcelable {

    /**
     * Fields have package access, so any class in com.cymelin.im.entity can read or write them
     * without the accessors.
     */
    int number_dolls = 0;
    int coupon_id = 0;
    long useful_time = 0;
    int user_coupon_id = 0;
    String name = "";
    float face_value = 0;
    int is_use = 0;
    int type = 0;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Declared below its accessors but parcelled last, after type.
     */
    String url = "";

    public int getNumber_dolls() {
        return number_dolls;
    }

    public void setNumber_dolls(int number_dolls) {
        this.number_dolls = number_dolls;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public long getUseful_time() {
        return useful_time;
    }

    public void setUseful_time(long useful_time) {
        this.useful_time = useful_time;
    }

    public int getUser_coupon_id() {
        return user_coupon_id;
    }

    public void setUser_coupon_id(int user_coupon_id) {
        this.user_coupon_id = user_coupon_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getFace_value() {
        return face_value;
    }

    public void setFace_value(float face_value) {
        this.face_value = face_value;
    }

    public int getIs_use() {
        return is_use;
    }

    public void setIs_use(int is_use) {
        this.is_use = is_use;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Djj_entity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * face_value goes out as a 4-byte float and useful_time as an 8-byte long. The reader must use
     * readFloat and readLong at the same positions, or every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.number_dolls);
        dest.writeInt(this.coupon_id);
        dest.writeLong(this.useful_time);
        dest.writeInt(this.user_coupon_id);
        dest.writeString(this.name);
        dest.writeFloat(this.face_value);
        dest.writeInt(this.is_use);
        dest.writeInt(this.type);
        dest.writeString(this.url);
    }

    /**
     * If a null name or url was written, it comes back null here and replaces the empty-string
     * default.
     */
    protected Djj_entity(Parcel in) {
        this.number_dolls = in.readInt();
        this.coupon_id = in.readInt();
        this.useful_time = in.readLong();
        this.user_coupon_id = in.readInt();
        this.name = in.readString();
        this.face_value = in.readFloat();
        this.is_use = in.readInt();
        this.type = in.readInt();
        this.url = in.readString();
    }

    /**
     * Android uses this public static CREATOR to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<Djj_entity> CREATOR = new Parcelable.Creator<Djj_entity>() {
        @Override
        public Djj_entity createFromParcel(Parcel source) {
            return new Djj_entity(source);
        }

        @Override
        public Djj_entity[] newArray(int size) {
            return new Djj_entity[size];
        }
    };
}
