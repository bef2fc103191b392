// Stand-in for the bill99 smart-POS SDK's BLCPConsumeMsg (not served by any registry): a card consume order.
package com.bill99.smartpos.sdk.api.model;

public class BLCPConsumeMsg {
    public String orderId;
    public String merchName;
    public String amt;
}
