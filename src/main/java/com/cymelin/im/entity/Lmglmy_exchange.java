/*
 * Holds one record made of a score and name, four integer counts, an id, a type string and three
 * url strings, with getters and setters, and makes it Parcelable. For objects made with the
 * no-argument constructor, all string fields default to empty strings and all ints to 0.
 * writeToParcel writes the eleven values in a fixed order, and the Parcel constructor reads them
 * back in that order. CREATOR connects the constructor to Android's unmarshalling.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Lmglmy_exchange implements Parcelable {

    /**
     * score and type are strings, unlike the integer counts, so any arithmetic on them needs
     * parsing outside this class.
     */
    String score = "";
    String name = "";
    int blueberry_leave = 0;
    int blueberry_fruit = 0;
    int blue_fruit_extract = 0;
    int blue_leave_extract = 0;
    int id = 0;
    String type = "";
    String url = "";
    String details_url="";

    public String getDetails_url() {
        return details_url;
    }

    public void setDetails_url(String details_url) {
        this.details_url = details_url;
    }

    public int getBlue_fruit_extract() {
        return blue_fruit_extract;
    }

    public void setBlue_fruit_extract(int blue_fruit_extract) {
        this.blue_fruit_extract = blue_fruit_extract;
    }

    public int getBlue_leave_extract() {
        return blue_leave_extract;
    }

    public void setBlue_leave_extract(int blue_leave_extract) {
        this.blue_leave_extract = blue_leave_extract;
    }

    /**
     * Declared apart from the other fields but written last, after details_url.
     */
    String alert_url="";

    public String getAlert_url() {
        return alert_url;
    }

    public void setAlert_url(String alert_url) {
        this.alert_url = alert_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getBlueberry_leave() {
        return blueberry_leave;
    }

    public void setBlueberry_leave(int blueberry_leave) {
        this.blueberry_leave = blueberry_leave;
    }

    public int getBlueberry_fruit() {
        return blueberry_fruit;
    }

    public void setBlueberry_fruit(int blueberry_fruit) {
        this.blueberry_fruit = blueberry_fruit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Lmglmy_exchange() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. It writes score and name as
        // strings, then blueberry_leave, blueberry_fruit, blue_fruit_extract, blue_leave_extract
        // and id as ints, then type, url, details_url and alert_url as strings. Moving one line on
        // one side only misaligns every later read.
        dest.writeString(this.score);
        dest.writeString(this.name);
        dest.writeInt(this.blueberry_leave);
        dest.writeInt(this.blueberry_fruit);
        dest.writeInt(this.blue_fruit_extract);
        dest.writeInt(this.blue_leave_extract);
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.details_url);
        dest.writeString(this.alert_url);
    }

    /**
     * A null string written by writeToParcel comes back null here and replaces the empty-string
     * default.
     */
    protected Lmglmy_exchange(Parcel in) {
        this.score = in.readString();
        this.name = in.readString();
        this.blueberry_leave = in.readInt();
        this.blueberry_fruit = in.readInt();
        this.blue_fruit_extract = in.readInt();
        this.blue_leave_extract = in.readInt();
        this.id = in.readInt();
        this.type = in.readString();
        this.url = in.readString();
        this.details_url = in.readString();
        this.alert_url = in.readString();
    }

    public static final Parcelable.Creator<Lmglmy_exchange> CREATOR = new Parcelable.Creator<Lmglmy_exchange>() {
        @Override
        public Lmglmy_exchange createFromParcel(Parcel source) {
            return new Lmglmy_exchange(source);
        }

        @Override
        public Lmglmy_exchange[] newArray(int size) {
            return new Lmglmy_exchange[size];
        }
    };
}
