/*
 * Records that the purchase screen was opened, always under the ALARM_BUY_OPEN name. It carries
 * the package to buy and whether the opening came from the purchase dialog. Events are made
 * through Builder. newBuilder copies an existing event's two values into a fresh builder, so a
 * changed copy can be built while the original event stays as it was. Both property hooks emit the
 * same two keys.
 */
package com.priritec.alarmlib.core.analytics.mixpanel.event;

import android.os.Bundle;

public class BuyPremiumEvent extends AnalyticsEvent {

    private String packageToBuy;
    private boolean comesFromPurchaseDialog;

    /**
     * Protected, so subclasses can reuse the fixed name. Built this way, packageToBuy stays null
     * and the flag stays false.
     */
    protected BuyPremiumEvent() {
        super(AnalyticEvents.ALARM_BUY_OPEN);
    }

    BuyPremiumEvent(Builder builder) {
        this();
        this.packageToBuy = builder.packageToBuy;
        this.comesFromPurchaseDialog = builder.comesFromPurchaseDialog;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder(BuyPremiumEvent event) {
        Builder builder = new Builder();
        builder.packageToBuy = event.packageToBuy;
        builder.comesFromPurchaseDialog = event.comesFromPurchaseDialog;
        return builder;
    }

    @Override
    protected MixPanelJsonObject trackMixpanelProperties() {
        MixPanelJsonObject props = MixPanelJsonObject.getNew();
        props.put("package_to_buy", this.packageToBuy);
        props.put("from_purchase_dialog", this.comesFromPurchaseDialog);
        return props;
    }

    @Override
    protected Bundle trackFirebaseProperties() {
        Bundle bundle = super.trackFirebaseProperties();
        // A null package is put into the bundle as a null string entry, not left out as the error
        // is in the ad event.
        bundle.putString("package_to_buy", this.packageToBuy);
        bundle.putBoolean("from_purchase_dialog", this.comesFromPurchaseDialog);
        return bundle;
    }

    public static final class Builder {
        String packageToBuy;
        boolean comesFromPurchaseDialog;

        /**
         * Package-private, so outside callers get a builder only from builder() or newBuilder().
         */
        Builder() { }

        public Builder packageToBuy(String packageToBuy) {
            this.packageToBuy = packageToBuy;
            return this;
        }
        public Builder comesFromPurchaseDialog(boolean comesFromPurchaseDialog) {
            this.comesFromPurchaseDialog = comesFromPurchaseDialog;
            return this;
        }

        public BuyPremiumEvent build() {
            return new BuyPremiumEvent(this);
        }
    }

}
