/*
 * Serializable leaderboard user: numeric id, name, sex code, icon link and a friend flag.
 * Primitive fields default to 0 or false, so an unset user reads as id 0 and not a friend.
 */
package com.sina.mgp.sdk.bean;

import java.io.Serializable;

/**
 * 排行榜用户
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName;
    /**
     * Stored as a plain int, and this class gives no meaning to its values.
     */
    private int sex;
    private String userIcon;
    private boolean yourFriend;

    public int getSex() {
        return sex;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns false unless setYourFriend(true) was called, since the boolean field defaults to
     * false.
     */
    public boolean isYourFriend() {
        return yourFriend;
    }

    public void setSex(int sex) {
        this.sex = sex;

    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setYourFriend(boolean yourFriend) {
        this.yourFriend = yourFriend;
    }
}
