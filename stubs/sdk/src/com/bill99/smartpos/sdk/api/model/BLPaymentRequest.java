// Stand-in for the bill99 smart-POS SDK's BLPaymentRequest (not served by any registry): wraps the message of a payment step.
package com.bill99.smartpos.sdk.api.model;

public class BLPaymentRequest<T> {
    public T data;
}
