// Stand-in for the bill99 smart-POS SDK's BLCPSignUpToTradeMsg (not served by any registry): the card-read and PIN-entry step of a trade.
package com.bill99.smartpos.sdk.api.model;

public class BLCPSignUpToTradeMsg {
    public String amt;
    public String sessionId;
    public String orderId;
    public String merchName;
}
