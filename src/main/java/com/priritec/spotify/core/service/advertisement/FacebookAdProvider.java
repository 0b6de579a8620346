/*
 * Shows Facebook Audience Network interstitials for the advertisement service. load creates a new
 * interstitial with a listener that forwards each ad event to the callback, and the listener
 * reloads the ad as soon as one is dismissed, so another is ready for the next tryShow.
 */
package com.priritec.spotify.core.service.advertisement;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.priritec.alarmlib.core.analytics.mixpanel.event.AdvertisingAnalyticsEvent;

import org.joda.time.DateTime;

public class FacebookAdProvider extends AbsAdProvider {
    static final String NETWORK_NAME = "facebook";

    InterstitialAd facebookInterstitialAd;
    /**
     * Wall-clock millis when the current load began; reset on each load and on each reload after
     * dismissal, and subtracted when the ad loads to give the reported load time.
     */
    long startLoading;

    public FacebookAdProvider(AdCallback callback) {
        super(callback);
    }

    @Override
    public boolean tryShow() {
        // A loaded ad that the SDK has marked invalidated is treated as not ready, so tryShow
        // returns false without showing it.
        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {
            facebookInterstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void load(final Context context) {
        startLoading = DateTime.now().getMillis();
        // Each load call makes a fresh interstitial and listener.
        facebookInterstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        facebookInterstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                callback.logError(FacebookAdProvider.this, "Failed to load");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                callback.logLoaded(AdvertisingAnalyticsEvent.AD_INTERSTITIAL, FacebookAdProvider.this, DateTime.now().getMillis() - startLoading);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                callback.logClicked(FacebookAdProvider.this);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
                callback.logDisplayed(FacebookAdProvider.this);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                // Reloading the same object right after dismissal keeps an ad cached; startLoading
                // is reset first, so the next logLoaded measures only this reload.
                startLoading = DateTime.now().getMillis();
                facebookInterstitialAd.loadAd();
                callback.logDismissed(FacebookAdProvider.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
                callback.logImpression(FacebookAdProvider.this);
            }
        });

        facebookInterstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
            // Nulling the field makes tryShow return false and makes a second onDestroy do
            // nothing.
            facebookInterstitialAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
