package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' HitBuilders (not available here): builds hits as maps of
 * measurement-protocol parameters ("&t" hit type, "&ec"/"&ea" event category/action, "&prN.."
 * products, "&pa"/"&t.." product action).
 */
public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class ScreenViewBuilder {
        private final List<Product> products = new ArrayList<Product>();
        private ProductAction productAction;

        public ScreenViewBuilder addProduct(Product product) {
            products.add(product);
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            productAction = action;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).toParams("&pr" + (i + 1)));
            }
            if (productAction != null) {
                hit.putAll(productAction.toParams());
            }
            return hit;
        }
    }

    public static class EventBuilder {
        private String category;
        private String action;

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        /**
         * There is no label or value here, unlike the library's EventBuilder, so built events
         * carry only a category and an action.
         */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "event");
            if (category != null) {
                hit.put("&ec", category);
            }
            if (action != null) {
                hit.put("&ea", action);
            }
            return hit;
        }
    }
}
