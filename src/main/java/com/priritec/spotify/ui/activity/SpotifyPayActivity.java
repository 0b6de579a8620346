/*
 * Loads the three billing tiers, shows each one's title, description and price, marks bought tiers
 * as unlocked and starts a purchase when a tier is clicked. The work runs through chained
 * callbacks: onCreate starts billing setup, the setup callback queries the inventory, and the
 * query callback renders through startRenderOfPurchasedItems. A failure at any step goes to
 * showError. One IabHelper, created in onCreate, serves both the query and the purchase flow and
 * is disposed in onDestroy. Purchases are also recorded through PrefUtils so that other screens
 * can read them.
 */
package com.priritec.spotify.ui.activity;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.activity.MusicAlarmPayActivity;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.custom.SpotifyPayToolbar;

import java.util.Arrays;

/**
 * The pay screen opened from outside the main activity: the three tiers from the billing
 * inventory, a tier click starts its purchase flow. Twin of SpotifyPayFragment.
 */
public class SpotifyPayActivity extends MusicAlarmPayActivity {
    /**
     * Request code passed to launchPurchaseFlow to tag the result of the purchase activity.
     */
    private static final int PURCHASE_REQUEST = 10001;

    /**
     * These view fields are not private so that ButterKnife.bind can assign them, and they are
     * null until onCreate binds them.
     */
    TextView stateError;
    TextView textBasicLabel, textBasicDescription, textBasicPrice;
    RelativeLayout btnBasic;
    FloatingActionButton imgBasic;
    TextView textPremiumLabel, textPremiumDescription, textPremiumPrice;
    RelativeLayout btnPremium;
    FloatingActionButton imgPremium;
    TextView textUnlimitedLabel, textUnlimitedDescription, textUnlimitedPrice;
    RelativeLayout btnUnlimited;
    FloatingActionButton imgUnlimited;
    LinearLayout layoutDrawer;
    SpotifyPayToolbar toolbar;

    private IabHelper iabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Binding must follow setContentView because it looks the views up in the inflated layout,
        // and the toolbar call below needs the bound view.
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.toolbar_title_unlock);

        iabHelper = new IabHelper(this);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, no inventory is queried, so the tiers keep whatever the layout
                // shows.
                if (result.isFailure()) {
                    showError(result.getMessage());
                    return;
                }
                // The flag asks for SKU details as well as purchases. The three names must match
                // the ones read in startRenderOfPurchasedItems and onClick.
                iabHelper.queryInventoryAsync(true, Arrays.asList("basic", "premium", "unlimited"), new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (result.isFailure() || inventory == null) showError(result.getMessage());
                        else startRenderOfPurchasedItems(result, inventory);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iabHelper.dispose();
    }

    private void startRenderOfPurchasedItems(IabResult result, Inventory inventory) {
        SkuDetails basic = inventory.getSkuDetails("basic");
        SkuDetails premium = inventory.getSkuDetails("premium");
        SkuDetails unlimited = inventory.getSkuDetails("unlimited");
        // Details are required for all three tiers. If any one is missing, nothing is rendered and
        // the query's result message is shown instead.
        if (basic != null && premium != null && unlimited != null) {
            renderItem(textBasicLabel, textBasicDescription, textBasicPrice, basic);
            renderItem(textPremiumLabel, textPremiumDescription, textPremiumPrice, premium);
            renderItem(textUnlimitedLabel, textUnlimitedDescription, textUnlimitedPrice, unlimited);
            // For example, an inventory that holds only a "premium" purchase leads to
            // renderPurchasedItems("premium"), which locks the premium and basic buttons.
            for (String sku : new String[]{"basic", "premium", "unlimited"}) {
                if (inventory.hasPurchase(sku)) renderPurchasedItems(sku);
            }
            // Called only when all three details exist, so PrefUtils is updated only after a full
            // render.
            PrefUtils.updatePurchases(inventory);
        } else {
            showError(result.getMessage());
        }
    }

    private void showError(String message) {
        stateError.setText(message);
        // The error view is only ever made visible and is never hidden again here.
        stateError.setVisibility(View.VISIBLE);
    }

    private void renderItem(TextView title, TextView description, TextView price, SkuDetails item) {
        title.setText(item.getTitle());
        description.setText(item.getDescription());
        price.setText(item.getPrice());
    }

    private void renderItemPurchased(View button, ImageButton image) {
        // A bought tier is disabled and dimmed to 70% opacity, so clicking it cannot start a
        // second purchase.
        button.setClickable(false);
        button.setEnabled(false);
        button.setAlpha(0.7f);
        image.setImageResource(R.drawable.ic_lock_open_white_24px);
        // setBackgroundTintList exists from API 21. Older devices get the icon change only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.ColorAccent)));
    }

    public void onClick(View v) {
        String sku = null;
        switch (v.getId()) {
            case R.id.btnBasic:
                sku = "basic";
                break;
            case R.id.btnPremium:
                sku = "premium";
                break;
            case R.id.btnUnlimited:
                sku = "unlimited";
                break;
        }
        // A click on any other view starts no purchase and logs nothing.
        if (sku == null) return;
        StatsLogger.log("buy_click_" + sku);
        StatsLogger.log("select_content");
        iabHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // On failure, or when no purchase comes back, the error is shown and nothing is
                // saved.
                if (result.isFailure() || purchase == null) {
                    showError(result.getMessage());
                    return;
                }
                // The sku comes from the returned purchase, not from the clicked button. It is
                // saved before the buttons are updated.
                PrefUtils.updateNewItemPurchased(purchase.getSku());
                renderPurchasedItems(purchase.getSku());
            }
        });
    }

    /**
     * A higher tier also unlocks the lower ones.
     */
    private void renderPurchasedItems(String sku) {
        // The cases fall through without break: "unlimited" locks all three buttons, "premium"
        // locks premium and basic, and "basic" locks basic alone. Any other sku changes nothing.
        switch (sku) {
            case "unlimited":
                renderItemPurchased(btnUnlimited, imgUnlimited);
            case "premium":
                renderItemPurchased(btnPremium, imgPremium);
            case "basic":
                renderItemPurchased(btnBasic, imgBasic);
        }
    }
}
