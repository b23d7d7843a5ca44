/*
 * Holds one banner entry and makes it Parcelable; its timing values are strings, and its activity
 * id and id are longs. writeToParcel writes the eleven instance fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. That shared order is the only contract
 * between the two methods. CREATOR connects the constructor to Android's unmarshalling, and the
 * static TAG is not part of the parcel.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Banner implements Parcelable{

    private static final String TAG = "Banner";

    /**
     * Start, action, create and end times are strings, so they cross the parcel as text and are
     * never converted to numbers here.
     */
    private String start_time;
    private String action_time;
    private String ios_url;
    private String create_time;
    private long activity_id;

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * Declared after the activity_id accessors but parcelled between activity_id and icon; where a
     * field sits in the class has no effect on the wire order.
     */
    private String name;
    private String icon;
    private String end_time;
    private String android_url;
    private int action;
    private long id;

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getAction_time() {
        return action_time;
    }

    public String getIos_url() {
        return ios_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public int getAction() {
        return action;
    }

    public long getId() {
        return id;
    }

    public Banner() {
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string goes through writeString, so a null value comes back as null. The
        // constructor must mirror this sequence exactly: eleven values, ending with action as an
        // int and id as a long.
        dest.writeString(this.start_time);
        dest.writeString(this.action_time);
        dest.writeString(this.ios_url);
        dest.writeString(this.create_time);
        dest.writeLong(this.activity_id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.end_time);
        dest.writeString(this.android_url);
        dest.writeInt(this.action);
        dest.writeLong(this.id);
    }

    /**
     * Reads in write order, so a new field must be inserted at the same position in both this
     * constructor and writeToParcel.
     */
    protected Banner(Parcel in) {
        this.start_time = in.readString();
        this.action_time = in.readString();
        this.ios_url = in.readString();
        this.create_time = in.readString();
        this.activity_id = in.readLong();
        this.name = in.readString();
        this.icon = in.readString();
        this.end_time = in.readString();
        this.android_url = in.readString();
        this.action = in.readInt();
        this.id = in.readLong();
    }

    /**
     * Android finds this field by its exact public static name to rebuild single objects and
     * arrays.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
