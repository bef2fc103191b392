// Stand-in for the bill99 smart-POS SDK's BLInitMsg (not served by any registry): the terminal identity sent to initPayment.
package com.bill99.smartpos.sdk.api.model;

public class BLInitMsg {
    public String merchantId;
    public String terminalId;
}
