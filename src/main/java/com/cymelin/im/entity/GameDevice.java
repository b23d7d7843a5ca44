/*
 * Holds one game device's settings as plain fields, each with a getter and setter. The fields
 * cover a socket url, several stream and page urls, timing and gold values, int state flags, a
 * head image url, a nickname and a list of strings. Unlike the other entities in this package, it
 * implements neither Parcelable nor Serializable, so it cannot go into an Intent or Bundle as an
 * object extra. No method checks or derives anything: each setter stores its argument and each
 * getter returns it unchanged.
 */
package com.cymelin.im.entity;

import java.util.List;

public class GameDevice {
    private String socket_url;

    public void setSocket_url(String socket_url) {
        this.socket_url = socket_url;
    }

    public String getSocket_url() {
        return socket_url;
    }


    /**
     * This and the other timing fields are plain ints, and this class applies no unit conversion
     * to them.
     */
    private int down_time;

    public void setDown_time(int down_time) {
        this.down_time = down_time;
    }

    public int getDown_time() {
        return down_time;
    }


    private String flv_bf;

    public void setFlv_bf(String flv_bf) {
        this.flv_bf = flv_bf;
    }

    public String getFlv_bf() {
        return flv_bf;
    }


    private int winning_time;

    public void setWinning_time(int winning_time) {
        this.winning_time = winning_time;
    }

    public int getWinning_time() {
        return winning_time;
    }


    private String hls_bf;

    public void setHls_bf(String hls_bf) {
        this.hls_bf = hls_bf;
    }

    public String getHls_bf() {
        return hls_bf;
    }


    private int golds;

    public void setGolds(int golds) {
        this.golds = golds;
    }

    public int getGolds() {
        return golds;
    }


    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    private int register_time;

    public void setRegister_time(int register_time) {
        this.register_time = register_time;
    }

    public int getRegister_time() {
        return register_time;
    }


    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }


    /**
     * is_game is an int rather than a boolean, and this class gives no meaning to its values.
     */
    private int is_game;

    public void setIs_game(int is_game) {
        this.is_game = is_game;
    }

    public int getIs_game() {
        return is_game;
    }


    private String rtmp_bf;

    public void setRtmp_bf(String rtmp_bf) {
        this.rtmp_bf = rtmp_bf;
    }

    public String getRtmp_bf() {
        return rtmp_bf;
    }


    private String group_id;

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_id() {
        return group_id;
    }


    private String html_url;

    public void setHtml_url(String html_url) {
        this.html_url = html_url;
    }

    public String getHtml_url() {
        return html_url;
    }


    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    private int delay_time;

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public int getDelay_time() {
        return delay_time;
    }


    private String headimgurl;

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }


    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }


    /**
     * myGolds is separate from golds, and setting one never changes the other.
     */
    private int myGolds;

    public void setMyGolds(int myGolds) {
        this.myGolds = myGolds;
    }

    public int getMyGolds() {
        return myGolds;
    }


    /**
     * id is an int here, while several other entities in this package use long ids.
     */
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }


    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * The list is stored by reference: the getter returns the same object the setter received, so
     * a change made through either side is visible to both. It stays null until set.
     */
    private List<String> activityList;

    public void setActivityList(List<String> activityList) {
        this.activityList = activityList;
    }

    public List<String> getActivityList() {
        return activityList;
    }

}
