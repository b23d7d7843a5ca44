/*
 * Holds gold amounts, a double price, two discount strings, an id, a type and day counts as a
 * mutable bean, and carries them between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the ten fields in one fixed order, and CREATOR links the two for the
 * framework. All fields are package-private, so same-package classes can bypass the accessors.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Price_month implements Parcelable {

    long gold;
    /**
     * price is the only double and travels through writeDouble/readDouble. Changing its type needs
     * matching edits on both sides of the Parcel code.
     */
    double price;
    long everyday_present_gold;
    String discount ;
    long giftGold;
    long id;
    long type;
    long present_days;
    /**
     * days starts at -1, while the other numbers start at 0. An object built with the no-argument
     * constructor and no setDays call reports -1, while one rebuilt from a Parcel takes whatever
     * value was written.
     */
    long days = -1;
    String expire_discount;

    public Price_month(){
    }

    /**
     * Mirrors writeToParcel read for read. price is the single readDouble, and discount and
     * expire_discount are the only strings, so swapping any pair misreads every byte that follows.
     */
    protected Price_month(Parcel in) {
        gold = in.readLong();
        price = in.readDouble();
        everyday_present_gold = in.readLong();
        discount = in.readString();
        giftGold = in.readLong();
        id = in.readLong();
        type = in.readLong();
        present_days = in.readLong();
        days = in.readLong();
        expire_discount = in.readString();
    }

    public String getExpire_discount() {
        return expire_discount;
    }

    public void setExpire_discount(String expire_discount) {
        this.expire_discount = expire_discount;
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getEveryday_present_gold() {
        return everyday_present_gold;
    }

    public void setEveryday_present_gold(long everyday_present_gold) {
        this.everyday_present_gold = everyday_present_gold;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public long getGiftGold() {
        return giftGold;
    }

    public void setGiftGold(long giftGold) {
        this.giftGold = giftGold;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getPresent_days() {
        return present_days;
    }

    public void setPresent_days(long present_days) {
        this.present_days = present_days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gold);
        dest.writeDouble(this.price);
        dest.writeLong(this.everyday_present_gold);
        dest.writeString(this.discount);
        dest.writeLong(this.giftGold);
        dest.writeLong(this.id);
        dest.writeLong(this.type);
        dest.writeLong(this.present_days);
        dest.writeLong(this.days);
        dest.writeString(this.expire_discount);
    }

    /**
     * Android finds this static field by the name CREATOR and calls createFromParcel, which hands
     * the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<Price_month> CREATOR = new Parcelable.Creator<Price_month>() {
        @Override
        public Price_month createFromParcel(Parcel source) {
            return new Price_month(source);
        }

        @Override
        public Price_month[] newArray(int size) {
            return new Price_month[size];
        }
    };
}
