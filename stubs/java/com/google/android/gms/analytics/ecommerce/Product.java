package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' ecommerce Product (not available here): holds the product fields for a hit. */
public class Product {

    /**
     * Only seven fields can be set here, while the library's Product also takes a coupon code, a
     * position and custom dimensions and metrics.
     */
    private final Map<String, String> fields = new HashMap<String, String>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("ca", category);
        return this;
    }

    public Product setBrand(String brand) {
        fields.put("br", brand);
        return this;
    }

    public Product setVariant(String variant) {
        fields.put("va", variant);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", String.valueOf(quantity));
        return this;
    }

    /** Used by HitBuilders: the fields as hit parameters, each key starting with prefix (e.g. "&pr1"). */
    public Map<String, String> toParams(String prefix) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            params.put(prefix + e.getKey(), e.getValue());
        }
        return params;
    }
}
