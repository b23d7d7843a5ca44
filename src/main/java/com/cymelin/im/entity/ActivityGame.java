/*
 * Parcelable value object for an activity attached to a room or prize, so it can travel in Intent
 * extras. writeToParcel flattens the six fields, and CREATOR rebuilds an instance through the
 * Parcel constructor when Android unparcels it.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间/奖品参与的活动。state 为 1 表示已结束，时间为毫秒。
 * Parcel 构造和 writeToParcel 的字段顺序必须一致。
 */
public class ActivityGame implements Parcelable {

    private long activity_id;
    private int state;
    private String icon;
    private String banner_icon;
    private long start_time;
    private long end_time;

    /**
     * Leaves every field at 0 or null; the class has no setters.
     */
    public ActivityGame() {
    }

    protected ActivityGame(Parcel in) {
        activity_id = in.readLong();
        state = in.readInt();
        icon = in.readString();
        banner_icon = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
    }

    public long getActivity_id() {
        return activity_id;
    }

    public int getState() {
        return state;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner_icon() {
        return banner_icon;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    @Override
    public int describeContents() {
        // 0 means the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(activity_id);
        dest.writeInt(state);
        dest.writeString(icon);
        dest.writeString(banner_icon);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
    }

    /**
     * It must be public, static and named CREATOR for Parcel to find it when unparcelling.
     */
    public static final Parcelable.Creator<ActivityGame> CREATOR = new Parcelable.Creator<ActivityGame>() {
        @Override
        public ActivityGame createFromParcel(Parcel source) {
            return new ActivityGame(source);
        }

        @Override
        public ActivityGame[] newArray(int size) {
            // Used when an array of these is unparcelled.
            return new ActivityGame[size];
        }
    };
}
