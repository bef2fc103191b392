// Stand-in for the bill99 smart-POS SDK's BLOQSOrderQueryMsg (not served by any registry): an order query (the app sends it empty).
package com.bill99.smartpos.sdk.api.model;

public class BLOQSOrderQueryMsg {
}
