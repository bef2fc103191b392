// Stand-in for the bill99 smart-POS SDK's BLQueryTransRecordMsg (not served by any registry): a transaction list query.
package com.bill99.smartpos.sdk.api.model;

public class BLQueryTransRecordMsg {
    public String startTime;
    public String endTime;
    public String pageIndex;
    public String pageSize;
    public String txnType;
    public String orderId;
    public String idTxnCtrl;
    public String idTxn;
}
