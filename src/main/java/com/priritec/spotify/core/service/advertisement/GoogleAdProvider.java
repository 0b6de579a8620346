/*
 * Shows Google Mobile Ads interstitials for the advertisement service. The first load creates the
 * interstitial and its listener; later loads reuse them and only issue a new request. The listener
 * forwards ad events to the callback and requests a fresh ad whenever one is closed. Each request
 * is built by request, which reads the stored EU consent so that non-personalized users get a
 * non-personalized request.
 */
package com.priritec.spotify.core.service.advertisement;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.analytics.mixpanel.event.AdvertisingAnalyticsEvent;

import org.joda.time.DateTime;

public class GoogleAdProvider extends AbsAdProvider {
    static final String NETWORK_NAME = "google";

    InterstitialAd googleInterstitialAd;
    /**
     * Start time of the current request in wall-clock millis, reset before every loadAd so that
     * logLoaded reports only that request's duration.
     */
    long startLoading;

    public GoogleAdProvider(AdCallback callback) {
        super(callback);
    }

    @Override
    public boolean tryShow() {
        // Only a fully loaded ad is shown; otherwise false is returned and nothing is shown.
        if (googleInterstitialAd != null && googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the reference makes tryShow return false and lets the next load build a new
        // interstitial and listener.
        googleInterstitialAd = null;
    }

    @Override
    public void load(final Context context) {
        startLoading = DateTime.now().getMillis();
        // The null check keeps a single interstitial and listener across repeated load calls; only
        // the request is repeated.
        if (googleInterstitialAd == null) {
            googleInterstitialAd = new InterstitialAd(context);
            googleInterstitialAd.setAdUnitId(context.getString(MusicAlarmApp.StaticAssets.INTERSTITIAL_AD_ID));
            googleInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    callback.logLoaded(AdvertisingAnalyticsEvent.AD_INTERSTITIAL, GoogleAdProvider.this, DateTime.now().getMillis() - startLoading);
                }

                @Override
                public void onAdClosed() {
                    startLoading = DateTime.now().getMillis();
                    // The reload reuses the context captured by the first load, and the request is
                    // rebuilt so it reflects the consent stored at that moment.
                    googleInterstitialAd.loadAd(request(context));
                    callback.logDismissed(GoogleAdProvider.this);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    callback.logUserLeftApp(GoogleAdProvider.this);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    callback.logDisplayed(GoogleAdProvider.this);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Only internal and network errors get their own message; invalid request, no
                    // fill and any other code are all logged as "Unknown error".
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            callback.logError(GoogleAdProvider.this, "Internal error");
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            callback.logError(GoogleAdProvider.this, "Network error");
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        case AdRequest.ERROR_CODE_NO_FILL:
                        default:
                            callback.logError(GoogleAdProvider.this, "Unknown error");
                            break;
                    }

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    callback.logClicked(GoogleAdProvider.this);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    callback.logImpression(GoogleAdProvider.this);
                }
            });
        }
        googleInterstitialAd.loadAd(request(context));
    }

    /**
     * Builds each ad request from the consent stored by the consent SDK. Only an EEA (or
     * unknown-location) user whose status is NON_PERSONALIZED gets the AdMob extra asking for
     * non-personalized ads. Personalized and unknown statuses, and all users outside the EEA, get
     * a plain request.
     */
    AdRequest request(Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        boolean isEEA = consentInformation.isRequestLocationInEeaOrUnknown();
        ConsentStatus consentStatus = consentInformation.getConsentStatus();
        AdRequest.Builder builder = new AdRequest.Builder();
        if (isEEA && consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
}
