// Stand-in for the Play Billing sample's Inventory (sample code, not served here): a plain stand-in holding SKU details and purchases; Serializable for fragment arguments.
package com.example.android.trivialdrivesample.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Inventory implements Serializable {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
