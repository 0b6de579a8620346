// Stand-in for the Play Billing sample's Purchase (sample code, not served here): a plain stand-in holding the sku bought.
package com.example.android.trivialdrivesample.util;

import java.io.Serializable;

public class Purchase implements Serializable {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
