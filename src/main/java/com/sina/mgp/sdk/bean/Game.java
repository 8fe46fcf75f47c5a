/*
 * Serializable description of one game: name, key, description, logo and poster links, and package
 * name. It also holds optional launch and download links, version data, a weibo page link with its
 * minimum version code, and play counts. It only stores values through getters and setters, with
 * no checks or derived fields.
 */
package com.sina.mgp.sdk.bean;

import java.io.Serializable;

public class Game implements Serializable {

    /**
     * Fixed at 1L; changing it makes previously serialized Game objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    //*        appName      应用名称
    private String appName;
    //*        appKey       应用标识
    private String appKey;
    //*        appDesc      游戏简介
    private String appDesc;
    //*        appLogoUrl   游戏ico
    private String appLogoUrl;
    //*        appPosterUrl 游戏海报
    private String appPosterUrl;
    //*        packageName  游戏包名
    private String packageName;
    //* (可选)link         游戏启动链接
    private String link;
    //* (可选)downloadUrl  游戏下载链接
    private String downloadUrl;
    //* (可选)versionCode  游戏客户端版本号
    private Integer versionCode;
    //* (可选)versionName  游戏版本名称
    private String versionName;
    //*        weiboUrl     游戏微博发布页
    private String weiboUrl;
    //*        weiboMinVcode  游戏微博版本号
    private Integer weiboMinVcode;
    //* (可选)userPlayTotal  玩过总人数
    private Long userPlayTotal;
    //* (可选)friendPlayTotal 玩过的好友人数
    private Integer friendPlayTotal;

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPosterUrl() {
        return appPosterUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * This is an Integer, not an int, so the value is null when never set, and auto-unboxing a
     * null into an int throws NullPointerException.
     */
    public Integer getFriendPlayTotal() {
        return friendPlayTotal;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * userPlayTotal is a Long while friendPlayTotal is an Integer, so the two counts cannot be
     * compared without converting one type.
     */
    public Long getUserPlayTotal() {
        return userPlayTotal;
    }

    /**
     * Returns null when versionCode was never set, so callers comparing it with an installed
     * version should check for null first.
     */
    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Also boxed, so it starts as null like the other numeric fields.
     */
    public Integer getWeiboMinVcode() {
        return weiboMinVcode;
    }

    public String getWeiboUrl() {
        return weiboUrl;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppLogoUrl(String appLogoUrl) {
        this.appLogoUrl = appLogoUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPosterUrl(String appPosterUrl) {
        this.appPosterUrl = appPosterUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFriendPlayTotal(Integer friendPlayTotal) {
        this.friendPlayTotal = friendPlayTotal;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserPlayTotal(Long userPlayTotal) {
        this.userPlayTotal = userPlayTotal;
    }

    /**
     * Accepts null, which puts the version code back in its unset state.
     */
    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWeiboMinVcode(Integer weiboMinVcode) {
        this.weiboMinVcode = weiboMinVcode;
    }

    public void setWeiboUrl(String weiboUrl) {
        this.weiboUrl = weiboUrl;
    }

}
