// Stand-in for the Play Billing sample's IabHelper (sample code, not served here): a plain billing stand-in that answers unpaid; SKU details come from billing-catalogue.properties.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class IabHelper {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static final List<String> purchased = Collections.synchronizedList(new ArrayList<String>());

    public IabHelper(Context context) {
    }

    /** Only tests call this: records a purchase of the sku. Nothing else creates a purchase. */
    public static void recordPurchaseForTest(String sku) {
        purchased.add(sku);
    }

    /** Only tests call this: forgets every recorded purchase. */
    public static void clearPurchasesForTest() {
        purchased.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Reports success at once on the caller's thread; the sample's helper binds the billing
        // service and reports later.
        listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (querySkuDetails && skus != null) {
            Properties catalogue = new Properties();
            try (InputStream in = IabHelper.class.getResourceAsStream("/billing-catalogue.properties")) {
                catalogue.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                listener.onQueryInventoryFinished(new IabResult(-1, "Cannot read the catalogue: " + e), null);
                return;
            }
            for (String sku : skus) {
                String title = catalogue.getProperty(sku + ".title");
                if (title != null) {
                    inventory.skuMap.put(sku, new SkuDetails(sku, title,
                            catalogue.getProperty(sku + ".description"), catalogue.getProperty(sku + ".price")));
                }
            }
        }
        synchronized (purchased) {
            for (String sku : purchased) {
                inventory.purchaseMap.put(sku, new Purchase(sku));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // Always reports a user cancel with no purchase screen, unlike the sample, which launches
        // Play's purchase flow.
        listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELED, "not purchased"), null);
    }

    public void dispose() {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
