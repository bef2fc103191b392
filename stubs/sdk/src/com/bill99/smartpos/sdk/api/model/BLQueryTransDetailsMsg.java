// Stand-in for the bill99 smart-POS SDK's BLQueryTransDetailsMsg (not served by any registry): a transaction detail query.
package com.bill99.smartpos.sdk.api.model;

public class BLQueryTransDetailsMsg {
    public String transType;
    public String refId;
    public String txnId;
    public String orderId;
    public String txnTypeCode;
    public String termTraceNo;
    public String merchantId;
    public String terminalId;
}
