package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' ecommerce ProductAction (not available here): holds the action and transaction fields for a hit. */
public class ProductAction {

    /**
     * Only the purchase action exists here, unlike the library, which also defines others such as
     * ACTION_ADD and ACTION_CHECKOUT.
     */
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> params = new HashMap<String, String>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setTransactionId(String id) {
        params.put("&ti", id);
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        params.put("&ta", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        params.put("&tr", String.valueOf(revenue));
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        params.put("&tt", String.valueOf(tax));
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        params.put("&ts", String.valueOf(shipping));
        return this;
    }

    /** Used by HitBuilders: the action and transaction fields as hit parameters. */
    public Map<String, String> toParams() {
        return new HashMap<String, String>(params);
    }
}
