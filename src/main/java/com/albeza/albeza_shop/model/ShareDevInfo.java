/*
 * One shared instance, created when the class initializes and reached through getInstance, holds
 * the share fields. Callers set them before a share reads them.
 */
package com.albeza.albeza_shop.model;

/**
 * What the next share carries: titles for moments and for a friend, text, link and image.
 */
public class ShareDevInfo {
    /**
     * The private constructor stops any second instance, so every caller sees this same object.
     */
    private static final ShareDevInfo INSTANCE = new ShareDevInfo();

    /**
     * Fields are never cleared, so a value left from an earlier share stays until it is set again.
     */
    private String titleZone;
    private String titleFriend;
    private String des;
    private String shareurl;
    private String imgurl;

    private ShareDevInfo() {
    }

    public static ShareDevInfo getInstance() {
        return INSTANCE;
    }

    public String getTitleZone() {
        return titleZone;
    }

    public void setTitleZone(String titleZone) {
        this.titleZone = titleZone;
    }

    public String getTitleFriend() {
        return titleFriend;
    }

    public void setTitleFriend(String titleFriend) {
        this.titleFriend = titleFriend;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    /**
     * imgurl can be set but has no getter here.
     */
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
