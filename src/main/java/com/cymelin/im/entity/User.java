/*
 * Mutable record of the logged-in user with a getter and setter per field. Because the whole
 * object is cached, any field added here is saved and restored with it.
 */
package com.cymelin.im.entity;

/**
 * 当前登录用户，整个对象以 Gson 缓存到本地
 */
public class User {

    private long id;
    /**
     * A string kept apart from the numeric id; the two are set separately.
     */
    private String uid;
    private String sig;
    private String nickname;
    private String headimgurl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
