// Stand-in for the bill99 smart-POS SDK's BillPaymentCallback (not served by any registry): each answer is a JSON string.
package com.bill99.smartpos.sdk.api;

public interface BillPaymentCallback {
    void onSuccess(String successData);

    void onFailed(String failedData);

    void onCancel(String cancelData);
}
