// Stand-in for the Play Billing sample's SkuDetails (sample code, not served here): a plain stand-in holding one catalogue entry.
package com.example.android.trivialdrivesample.util;

import java.io.Serializable;

public class SkuDetails implements Serializable {
    private final String sku, title, description, price;

    public SkuDetails(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
