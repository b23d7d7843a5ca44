/*
 * Holds a live-room record as a mutable Parcelable bean: URL strings, names, gold and balance
 * values, timing longs, invite and share values, and a list of ActivityGame entries. writeToParcel
 * flattens all twenty-seven fields into a Parcel. The Parcel constructor, reached through CREATOR,
 * reads them back in the same order and delegates the list to ActivityGame's own CREATOR.
 * getMyGolds is the one accessor that alters a value, giving "0" for an empty string.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymelin.base.util.StringUtils;

import java.util.List;

public class Room implements Parcelable {

    private String socket_url;//直播间基本信息
    private String flv_bf;
    private String hls_bf;
    private int type;
    private String register_time;
    private String rtmp_bf;
    private String html_url;
    private String headimgurl;
    private String nickname;
    /**
     * myGolds starts as "0" rather than null. setMyGolds and the Parcel constructor can still
     * store null or "", which getMyGolds then masks.
     */
    private String myGolds = "0";
    private String myBalance;
    private int discount = 0;
    /**
     * state and activityList are package-private, unlike the other fields, so same-package code
     * may touch them without the accessors.
     */
    int state;
    List<ActivityGame> activityList;
    private int is_game;//竞猜游戏
    private String group_id;
    private String name;
    private long id;
    private long golds;
    private String url;
    private long down_time;
    private long winning_time;
    private long activity_id;
    private String icon;
    private String inviteCode ;
    private long invitaMaxGold ;
    private long shareGold;

    public Room() {

    }

    /**
     * The read sequence must match writeToParcel field for field. discount comes last here even
     * though it is declared earlier, because it is also written last.
     */
    protected Room(Parcel in) {
        socket_url = in.readString();
        flv_bf = in.readString();
        hls_bf = in.readString();
        type = in.readInt();
        register_time = in.readString();
        rtmp_bf = in.readString();
        html_url = in.readString();
        headimgurl = in.readString();
        nickname = in.readString();
        myGolds = in.readString();
        myBalance = in.readString();
        state = in.readInt();
        // Rebuilds the list with ActivityGame.CREATOR. writeTypedList writes -1 for a null list
        // and createTypedArrayList returns null for that marker, so a null activityList stays null
        // rather than becoming empty.
        activityList = in.createTypedArrayList(ActivityGame.CREATOR);
        is_game = in.readInt();
        group_id = in.readString();
        name = in.readString();
        id = in.readLong();
        golds = in.readLong();
        url = in.readString();
        down_time = in.readLong();
        winning_time = in.readLong();
        activity_id = in.readLong();
        icon = in.readString();
        inviteCode = in.readString();
        invitaMaxGold = in.readLong();
        shareGold = in.readLong();
        // discount is appended after shareGold on both the read and write side; moving it on only
        // one side would break every Room read from a Parcel.
        discount = in.readInt();
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public long getInvitaMaxGold() {
        return invitaMaxGold;
    }

    public void setInvitaMaxGold(long invitaMaxGold) {
        this.invitaMaxGold = invitaMaxGold;
    }

    public long getShareGold() {
        return shareGold;
    }

    public void setShareGold(long shareGold) {
        this.shareGold = shareGold;
    }

    public void setIs_game(int is_game) {
        this.is_game = is_game;
    }

    public int getIs_game() {
        return is_game;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getMyBalance() {
        return myBalance;
    }

    public void setMyBalance(String myBalance) {
        this.myBalance = myBalance;
    }

    public void setGolds(long golds) {
        this.golds = golds;
    }

    public long getGolds() {
        return golds;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getDown_time() {
        return down_time;
    }

    public void setDown_time(long down_time) {
        this.down_time = down_time;
    }

    public long getWinning_time() {
        return winning_time;
    }

    public void setWinning_time(long winning_time) {
        this.winning_time = winning_time;
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSocket_url() {
        return socket_url;
    }

    public void setSocket_url(String socket_url) {
        this.socket_url = socket_url;
    }

    public String getFlv_bf() {
        return flv_bf;
    }

    public void setFlv_bf(String flv_bf) {
        this.flv_bf = flv_bf;
    }

    public String getHls_bf() {
        return hls_bf;
    }

    public void setHls_bf(String hls_bf) {
        this.hls_bf = hls_bf;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getRtmp_bf() {
        return rtmp_bf;
    }

    public void setRtmp_bf(String rtmp_bf) {
        this.rtmp_bf = rtmp_bf;
    }

    public String getHtml_url() {
        return html_url;
    }

    public void setHtml_url(String html_url) {
        this.html_url = html_url;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns "0" for an empty value without changing the field, so writeToParcel still writes the
     * stored value. For example, after setMyGolds(""), this returns "0" but the Parcel carries "".
     */
    public String getMyGolds() {
        if (StringUtils.isEmpty(myGolds))
            return "0";
        return myGolds;
    }

    public void setMyGolds(String myGolds) {
        this.myGolds = myGolds;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ActivityGame> getActivityList() {
        return activityList;
    }

    /**
     * Keeps the caller's list reference itself. Later changes to that list show up in this Room
     * and in the next writeToParcel.
     */
    public void setActivityList(List<ActivityGame> activityList) {
        this.activityList = activityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.socket_url);
        dest.writeString(this.flv_bf);
        dest.writeString(this.hls_bf);
        dest.writeInt(this.type);
        dest.writeString(this.register_time);
        dest.writeString(this.rtmp_bf);
        dest.writeString(this.html_url);
        dest.writeString(this.headimgurl);
        dest.writeString(this.nickname);
        dest.writeString(this.myGolds);
        dest.writeString(this.myBalance);
        dest.writeInt(this.state);
        // Each element is written through its own writeToParcel, so ActivityGame must stay
        // Parcelable with a CREATOR that reads what it writes.
        dest.writeTypedList(this.activityList);
        dest.writeInt(this.is_game);
        dest.writeString(this.group_id);
        dest.writeString(this.name);
        dest.writeLong(this.id);
        dest.writeLong(this.golds);
        dest.writeString(this.url);
        dest.writeLong(this.down_time);
        dest.writeLong(this.winning_time);
        dest.writeLong(this.activity_id);
        dest.writeString(this.icon);
        dest.writeString(this.inviteCode);
        dest.writeLong(this.invitaMaxGold);
        dest.writeLong(this.shareGold);
        dest.writeInt(this.discount);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild a Room. It also uses newArray to
     * allocate Room arrays before filling them.
     */
    public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
