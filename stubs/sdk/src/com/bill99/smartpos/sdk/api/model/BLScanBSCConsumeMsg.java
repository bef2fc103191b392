// Stand-in for the bill99 smart-POS SDK's BLScanBSCConsumeMsg (not served by any registry): a B-scans-C consume order.
package com.bill99.smartpos.sdk.api.model;

public class BLScanBSCConsumeMsg {
    public String orderId;
    public String settleMerchantId;
    public String merchName;
    public String amt;
    public String cur;
    public String idCardNo;
    public String termSettleDays;
    public String authCode;
}
