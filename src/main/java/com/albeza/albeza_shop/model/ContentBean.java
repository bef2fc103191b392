/*
 * Describes one item with an id, name, status, flags, link and remark, plus two local fields. Only
 * localScanCode has a setter, so it is the one value this class lets callers change after the
 * object exists.
 */
package com.albeza.albeza_shop.model;

public class ContentBean {
    private String bp_id;
    private String bp_name;
    private String status;
    private String up_flag;
    private String jh_code;
    private String rely_hardware;
    private String link;
    private String remark;
    /**
     * localKsn has a getter but no setter, so within this class it stays null unless filled from
     * outside.
     */
    private String localKsn;
    private String localScanCode;

    public String getBp_id() {
        return bp_id;
    }

    public String getBp_name() {
        return bp_name;
    }

    public String getStatus() {
        return status;
    }

    public String getUp_flag() {
        return up_flag;
    }

    public String getJh_code() {
        return jh_code;
    }

    public String getRely_hardware() {
        return rely_hardware;
    }

    public String getLink() {
        return link;
    }

    public String getRemark() {
        return remark;
    }

    public String getLocalKsn() {
        return localKsn;
    }

    public String getLocalScanCode() {
        return localScanCode;
    }

    public void setLocalScanCode(String localScanCode) {
        this.localScanCode = localScanCode;
    }
}
