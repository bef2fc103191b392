// Stand-in for the bill99 smart-POS SDK's BLScanCSBConsumeMsg (not served by any registry): a C-scans-B (QR shown to the customer) consume order.
package com.bill99.smartpos.sdk.api.model;

public class BLScanCSBConsumeMsg {
    public String orderId;
    public String merchName;
    public String amt;
    public String payType;
}
