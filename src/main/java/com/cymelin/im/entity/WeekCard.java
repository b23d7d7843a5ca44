/*
 * Groups two ticket objects with four int counters and carries them between Android components as
 * a Parcelable. The nested MonthTicket and SuperMonthTicket each hold a golds and an open int and
 * parcel themselves. WeekCard writes them with writeParcelable and reads them with readParcelable,
 * which records and later looks up the concrete class, so each comes back as its own type. Field
 * order in writeToParcel and the Parcel constructor must stay identical.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeekCard implements Parcelable {

    /**
     * Either ticket may be null. writeParcelable records a null marker and readParcelable returns
     * null for it, so an absent ticket survives the round trip as null.
     */
    private MonthTicket monthTicket;
    /**
     * The int counters start at 0 explicitly. A WeekCard built with the no-argument constructor
     * reports 0 until a setter or the Parcel constructor changes them.
     */
    private int num = 0;
    private int sign = 0;
    private SuperMonthTicket superMonthTicket;
    private int golds = 0;
    private int blueLeave = 0;

    public WeekCard() {
    }

    /**
     * Reads ticket, int, int, ticket, int, int, the exact sequence writeToParcel produces. Any
     * reordering on one side misreads the rest.
     */
    protected WeekCard(Parcel in) {
        // Passing the nested class's own class loader lets readParcelable resolve the class name
        // that writeParcelable stored.
        monthTicket = in.readParcelable(MonthTicket.class.getClassLoader());
        num = in.readInt();
        sign = in.readInt();
        superMonthTicket = in.readParcelable(SuperMonthTicket.class.getClassLoader());
        golds = in.readInt();
        blueLeave = in.readInt();
    }

    public void setMonthTicket(MonthTicket monthTicket) {
        this.monthTicket = monthTicket;
    }

    public WeekCard.MonthTicket getMonthTicket() {
        return monthTicket;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getSign() {
        return sign;
    }

    public void setSuperMonthTicket(SuperMonthTicket superMonthTicket) {
        this.superMonthTicket = superMonthTicket;
    }

    public WeekCard.SuperMonthTicket getSuperMonthTicket() {
        return superMonthTicket;
    }

    public void setGolds(int golds) {
        this.golds = golds;
    }

    public int getGolds() {
        return golds;
    }

    public void setBlueLeave(int blueLeave) {
        this.blueLeave = blueLeave;
    }

    public int getBlueLeave() {
        return blueLeave;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the ticket's class name, then calls that ticket's writeToParcel
        // with the same flags.
        dest.writeParcelable(this.monthTicket, flags);
        dest.writeInt(this.num);
        dest.writeInt(this.sign);
        dest.writeParcelable(this.superMonthTicket, flags);
        dest.writeInt(this.golds);
        dest.writeInt(this.blueLeave);
    }

    public static final Parcelable.Creator<WeekCard> CREATOR = new Parcelable.Creator<WeekCard>() {
        @Override
        public WeekCard createFromParcel(Parcel source) {
            return new WeekCard(source);
        }

        @Override
        public WeekCard[] newArray(int size) {
            return new WeekCard[size];
        }
    };

    /**
     * Its parcel layout is golds then open. WeekCard reaches it only through writeParcelable and
     * readParcelable, so this order only has to match its own constructor.
     */
    public static class MonthTicket implements Parcelable {

        private int golds;
        private int open;

        public MonthTicket() {
        }

        /**
         * Reads golds then open, matching writeToParcel below.
         */
        protected MonthTicket(Parcel in) {
            golds = in.readInt();
            open = in.readInt();
        }

        public void setGolds(int golds) {
            this.golds = golds;
        }

        public int getGolds() {
            return golds;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public int getOpen() {
            return open;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.golds);
            dest.writeInt(this.open);
        }

        /**
         * readParcelable finds this CREATOR through the class name WeekCard wrote, then rebuilds
         * the ticket with the protected constructor.
         */
        public static final Parcelable.Creator<MonthTicket> CREATOR = new Parcelable.Creator<MonthTicket>() {
            @Override
            public MonthTicket createFromParcel(Parcel source) {
                return new MonthTicket(source);
            }

            @Override
            public MonthTicket[] newArray(int size) {
                return new MonthTicket[size];
            }
        };
    }

    /**
     * Has the same two-int layout as MonthTicket but is a distinct class with its own CREATOR.
     * Because readParcelable picks the CREATOR by the written class name, a SuperMonthTicket is
     * never rebuilt as a MonthTicket.
     */
    public static class SuperMonthTicket implements Parcelable {

        private int golds;
        private int open;

        public SuperMonthTicket() {
        }

        /**
         * Reads golds then open, matching writeToParcel below. Changing one side alone would swap
         * the two values.
         */
        protected SuperMonthTicket(Parcel in) {
            golds = in.readInt();
            open = in.readInt();
        }

        public void setGolds(int golds) {
            this.golds = golds;
        }

        public int getGolds() {
            return golds;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public int getOpen() {
            return open;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.golds);
            dest.writeInt(this.open);
        }

        /**
         * Found by readParcelable under this class's name. It turns the parcelled golds and open
         * values back into a SuperMonthTicket.
         */
        public static final Parcelable.Creator<SuperMonthTicket> CREATOR = new Parcelable.Creator<SuperMonthTicket>() {
            @Override
            public SuperMonthTicket createFromParcel(Parcel source) {
                return new SuperMonthTicket(source);
            }

            @Override
            public SuperMonthTicket[] newArray(int size) {
                return new SuperMonthTicket[size];
            }
        };
    }
}
