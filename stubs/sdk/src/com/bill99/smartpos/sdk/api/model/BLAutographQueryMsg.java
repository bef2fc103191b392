// Stand-in for the bill99 smart-POS SDK's BLAutographQueryMsg (not served by any registry): an electronic-signature download query.
package com.bill99.smartpos.sdk.api.model;

public class BLAutographQueryMsg {
    public String orderId;
}
