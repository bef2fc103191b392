// Stand-in for the bill99 smart-POS SDK's BLReceiptQueryMsg (not served by any registry): a receipt query.
package com.bill99.smartpos.sdk.api.model;

public class BLReceiptQueryMsg {
    public String idTxnCtrl;
}
