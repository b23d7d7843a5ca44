/*
 * Holds one address record in ten fields with plain getters and setters, and flattens it into an
 * Android Parcel so it can pass between components. writeToParcel and the Parcel constructor
 * mirror each other: they write and read the same ten values in the same order and with the same
 * types. CREATOR is the entry point Android uses to call that constructor. Nothing is validated,
 * and a null string field is written as null and read back as null.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Address_entity implements Parcelable {

    private String address;
    private long action_time;
    private long create_time;
    private long user_id;
    private String consignee_name;
    private int action;
    private long id;
    private int state;
    private String consignee_phone;
    private String province;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setConsignee_phone(String consignee_phone) {
        this.consignee_phone = consignee_phone;
    }

    public String getAddress() {
        return address;
    }

    public long getAction_time() {
        return action_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public int getAction() {
        return action;
    }

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public Address_entity() {
    }

    /**
     * Returns 0 because none of the fields is a file descriptor that needs special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, and the Parcel constructor must read in exactly this
        // sequence. If consignee_phone and province were swapped on one side only, the phone would
        // land in province and the province in consignee_phone when read back.
        dest.writeString(this.address);
        dest.writeLong(this.action_time);
        dest.writeLong(this.create_time);
        dest.writeLong(this.user_id);
        dest.writeString(this.consignee_name);
        dest.writeInt(this.action);
        dest.writeLong(this.id);
        dest.writeInt(this.state);
        dest.writeString(this.consignee_phone);
        dest.writeString(this.province);
    }

    /**
     * Protected, so outside code goes through CREATOR; it reads the ten values in the order
     * writeToParcel wrote them.
     */
    protected Address_entity(Parcel in) {
        this.address = in.readString();
        this.action_time = in.readLong();
        this.create_time = in.readLong();
        this.user_id = in.readLong();
        this.consignee_name = in.readString();
        this.action = in.readInt();
        this.id = in.readLong();
        this.state = in.readInt();
        this.consignee_phone = in.readString();
        this.province = in.readString();
    }

    /**
     * Android finds this public static field by name when unmarshalling; newArray lets it build
     * typed arrays for parcelled lists or arrays.
     */
    public static final Parcelable.Creator<Address_entity> CREATOR = new Parcelable.Creator<Address_entity>() {
        @Override
        public Address_entity createFromParcel(Parcel source) {
            return new Address_entity(source);
        }

        @Override
        public Address_entity[] newArray(int size) {
            return new Address_entity[size];
        }
    };
}
