package com.android.billingclient.api;

/** Stand-in for Google Play billing's Purchase (not available here): one bought item with its order id, receipt JSON and signature. */
public class Purchase {

    private final String orderId;
    private final String sku;
    private final String originalJson;
    private final String signature;

    /**
     * The library's Purchase reads the order id and sku from its JSON; here they are passed in,
     * and the JSON is never parsed.
     */
    public Purchase(String orderId, String sku, String originalJson, String signature) {
        this.orderId = orderId;
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
