/*
 * Holds one play-history record as a mutable bean and carries it between Android components as a
 * Parcelable. writeToParcel flattens the twelve fields into a Parcel in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order to rebuild the object.
 * The only getter with logic is getVideo_url, which replaces an empty value with "" and stores it.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymelin.base.util.StringUtils;

public class PlayHistory implements Parcelable {

    /**
     * create_time : 0
     * winning : 0
     * id : 0
     * state : 0
     * appeal : 0
     * url : string
     * redeem_gold : string
     */

    private long create_time;
    private int winning;
    private long id;
    private int state;
    private int appeal;
    private String url;
    private String redeem_gold;
    private int type = 0;
    /**
     * activity_id lacks the private modifier, so any class in com.cymelin.im.entity can read or
     * write it directly, bypassing the accessors.
     */
    String activity_id;
    private String name;
    private String video_url;
    private int pay_state = 0;

    public PlayHistory() {
    }

    /**
     * Reads the fields in exactly the order and with the same types that writeToParcel writes
     * them. A Parcel carries no field names, so a mismatch in order or type shifts every later
     * read onto the wrong bytes.
     */
    protected PlayHistory(Parcel in) {
        create_time = in.readLong();
        winning = in.readInt();
        id = in.readLong();
        state = in.readInt();
        appeal = in.readInt();
        url = in.readString();
        redeem_gold = in.readString();
        type = in.readInt();
        activity_id = in.readString();
        name = in.readString();
        video_url = in.readString();
        pay_state = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRedeem_gold() {
        return redeem_gold;
    }

    public void setRedeem_gold(String redeem_gold) {
        this.redeem_gold = redeem_gold;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setWinning(int winning) {
        this.winning = winning;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAppeal(int appeal) {
        this.appeal = appeal;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getWinning() {
        return winning;
    }

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getAppeal() {
        return appeal;
    }

    public String getUrl() {
        return url;
    }

    /**
     * When StringUtils.isEmpty reports video_url as empty, the field itself is overwritten with
     * "". After this call, a later writeToParcel writes "" rather than the earlier value.
     */
    public String getVideo_url() {
        if (StringUtils.isEmpty(video_url)){
            video_url = "";
        }
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getPay_state() {
        return pay_state;
    }

    public void setPay_state(int pay_state) {
        this.pay_state = pay_state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.create_time);
        dest.writeInt(this.winning);
        dest.writeLong(this.id);
        dest.writeInt(this.state);
        dest.writeInt(this.appeal);
        dest.writeString(this.url);
        dest.writeString(this.redeem_gold);
        dest.writeInt(this.type);
        dest.writeString(this.activity_id);
        dest.writeString(this.name);
        dest.writeString(this.video_url);
        dest.writeInt(this.pay_state);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and stay public static final.
     */
    public static final Parcelable.Creator<PlayHistory> CREATOR = new Parcelable.Creator<PlayHistory>() {
        @Override
        public PlayHistory createFromParcel(Parcel source) {
            return new PlayHistory(source);
        }

        @Override
        public PlayHistory[] newArray(int size) {
            return new PlayHistory[size];
        }
    };
}
