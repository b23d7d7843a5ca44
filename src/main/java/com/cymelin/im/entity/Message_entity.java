/*
 * Holds one message record with times, ids, an action, a type, a winning id string and a nested
 * Content object that carries the message body fields. Both Message_entity and Content are
 * Parcelable. Writing the outer object writes its scalar fields first and then hands Content to
 * Parcel.writeParcelable; reading reverses this, and Content's own CREATOR rebuilds the nested
 * part. Each class keeps its own field order as the contract between its writeToParcel and its
 * Parcel constructor. Because all outer fields are read before Content, a change to Content's
 * layout does not shift them.
 */
package com.cymelin.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Message_entity implements Parcelable {

    private long action_time;
    private long create_time;
    private long user_id;
    private int action;
    private int id;
    private int type;
    /**
     * Nested payload that may be null; writeParcelable then records a null, and readParcelable
     * returns null.
     */
    private Content content;

    public String getWinning_id() {
        return winning_id;
    }

    public void setWinning_id(String winning_id) {
        this.winning_id = winning_id;
    }

    /**
     * A single string, separate from Content's winningIds string; the two are stored and parcelled
     * independently.
     */
    private String winning_id;

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(Content content) {
        this.content = content;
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

    public int getAction() {
        return action;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public Content getContent() {
        return content;
    }

    public Message_entity() {
    }

    /**
     * Returns 0 because neither this object nor Content writes file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.action_time);
        dest.writeLong(this.create_time);
        dest.writeLong(this.user_id);
        dest.writeInt(this.action);
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        // content comes last. writeParcelable stores Content's class name ahead of its fields so
        // the reader knows which CREATOR to use.
        dest.writeString(this.winning_id);
        dest.writeParcelable(this.content, flags);
    }

    protected Message_entity(Parcel in) {
        this.action_time = in.readLong();
        this.create_time = in.readLong();
        this.user_id = in.readLong();
        this.action = in.readInt();
        this.id = in.readInt();
        this.type = in.readInt();
        this.winning_id = in.readString();
        // Passes Content's class loader so the class name written by writeParcelable resolves to
        // Content and its CREATOR.
        this.content = in.readParcelable(Content.class.getClassLoader());
    }

    /**
     * Android rebuilds Message_entity through this CREATOR, which calls the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Message_entity> CREATOR = new Parcelable.Creator<Message_entity>() {
        @Override
        public Message_entity createFromParcel(Parcel source) {
            return new Message_entity(source);
        }

        @Override
        public Message_entity[] newArray(int size) {
            return new Message_entity[size];
        }
    };

    /**
     * Static nested class, so its static CREATOR can rebuild it from a parcel without an enclosing
     * Message_entity.
     */
    public static class Content implements Parcelable {
        /**
         * gameId and activity_id are strings here, even though the outer class keeps its ids as
         * numbers.
         */
        private String gameId;
        private String activity_id;
        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getGameId() {
            return gameId;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_id() {
            return activity_id;
        }

        /**
         * Every Content field is a string, including golds and blueLeave, so each is parcelled
         * with writeString and may be null.
         */
        private String msg;
        private String postCompany;
        private String winningIds;
        private String postNumber;
        private String golds;
        private String blueLeave;


        public String getBlueLeave() {
            return blueLeave;
        }

        public void setBlueLeave(String blueLeave) {
            this.blueLeave = blueLeave;
        }

        public String getGolds() {
            return golds;
        }

        public void setGolds(String golds) {
            this.golds = golds;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPostCompany(String postCompany) {
            this.postCompany = postCompany;
        }

        public void setWinningIds(String winningIds) {
            this.winningIds = winningIds;
        }

        public void setPostNumber(String postNumber) {
            this.postNumber = postNumber;
        }

        public String getMsg() {
            return msg;
        }

        public String getPostCompany() {
            return postCompany;
        }

        public String getWinningIds() {
            return winningIds;
        }

        public String getPostNumber() {
            return postNumber;
        }

        public Content() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes eight strings in this order. Content's Parcel constructor must read the same
            // eight in the same order, whatever the outer message's layout.
            dest.writeString(this.gameId);
            dest.writeString(this.activity_id);
            dest.writeString(this.msg);
            dest.writeString(this.postCompany);
            dest.writeString(this.winningIds);
            dest.writeString(this.postNumber);
            dest.writeString(this.golds);
            dest.writeString(this.blueLeave);
        }

        protected Content(Parcel in) {
            this.gameId = in.readString();
            this.activity_id = in.readString();
            this.msg = in.readString();
            this.postCompany = in.readString();
            this.winningIds = in.readString();
            this.postNumber = in.readString();
            this.golds = in.readString();
            this.blueLeave = in.readString();
        }

        /**
         * readParcelable finds this CREATOR through the class name written for content, so it must
         * stay public static final under this name.
         */
        public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel source) {
                return new Content(source);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
    }
}
