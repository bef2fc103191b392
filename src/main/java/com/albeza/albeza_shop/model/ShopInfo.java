package com.albeza.albeza_shop.model;

/**
 * One entry of a module grid: its label, the code a screen dispatches on, its icon and its marks.
 */
public class ShopInfo {
    private String name;
    private String code;
    private int img;
    private boolean showRedPoint;
    private boolean showNew;

    public ShopInfo(String name, int img, boolean showRedPoint) {
        this(name, null, img, showRedPoint, false);
    }

    public ShopInfo(String name, String code, int img, boolean showRedPoint, boolean showNew) {
        this.name = name;
        this.code = code;
        this.img = img;
        this.showRedPoint = showRedPoint;
        this.showNew = showNew;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getImg() {
        return img;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }
}
