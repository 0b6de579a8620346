/*
 * Runs interstitial ads and their EU consent flow, and turns every provider callback into an
 * analytics event tagged with the provider's network name. initAds builds one provider per network
 * and loads the one that remote config names; showAd later asks that provider to show its cached
 * ad. When the user is in the EEA (or of unknown location) and consent is unknown, checkEUconsent
 * prepares a consent form, and the next showAd displays that form instead of an ad. Until initAds
 * has filled the map, and after destroy empties it, showAd finds no provider and shows nothing.
 */
package com.priritec.spotify.core.service.advertisement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.priritec.alarmlib.core.analytics.UserAnalytics;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.analytics.mixpanel.event.AnalyticsEvent;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.R;
import com.priritec.spotify.core.service.RemoteConfigService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AdvertisementService implements AdCallback {

    /**
     * Keyed by each provider's NETWORK_NAME, so the remote config value picks a provider directly;
     * filled only by initAds.
     */
    private final Map<String, AbsAdProvider> providers = new HashMap<>();
    private final RemoteConfigService remoteConfigService = new RemoteConfigService();
    final Context context;
    /**
     * Set when the consent update finds an EU user with unknown consent; showAd shows it once and
     * then clears it.
     */
    ConsentForm consentForm;
    /**
     * Seeded from stored consent in checkEUconsent and updated when the form closes; together with
     * userInEU it decides whether showAd offers the form first.
     */
    ConsentStatus latestConsent;
    boolean userInEU;

    /**
     * Create a new instance of advertisement service
     */
    public AdvertisementService(@NonNull Context context) {
        this.context = context;
    }

    public void initAds() {
        // Ads are set up without the basic purchase, or whenever the ad-testing flag is on;
        // otherwise no provider is created and consent is never checked.
        if (UserAnalytics.TESTING_AD_SERVICE || !PrefUtils.isBasicPurchased()) {
            //create all ad networks
            providers.putAll(new HashMap<String, AbsAdProvider>() {{
                // Both providers are built, but only the one that remote config selects is loaded;
                // destroy still releases both.
                put(FacebookAdProvider.NETWORK_NAME, new FacebookAdProvider(AdvertisementService.this));
                put(GoogleAdProvider.NETWORK_NAME, new GoogleAdProvider(AdvertisementService.this));
            }});
            //init
            if (getProvider() != null) {
                // getProvider is null when the configured name matches neither key, so nothing is
                // preloaded in that case.
                getProvider().load(context);
            }
            //check EU consent as well
            checkEUconsent();
        }
    }

    @Override
    public void logClicked(AbsAdProvider adNetwork) {
        logImpl(adNetwork, "adx_clicked");
    }

    @Override
    public void logDisplayed(AbsAdProvider adNetwork) {
        logImpl(adNetwork, "adx_displayed");
    }

    @Override
    public void logDismissed(AbsAdProvider adNetwork) {
        logImpl(adNetwork, "adx_dismissed");
    }

    @Override
    public void logImpression(AbsAdProvider adNetwork) {
        logImpl(adNetwork, "adx_impression");
    }

    @Override
    public void logUserLeftApp(AbsAdProvider adNetwork) {
        logImpl(adNetwork, "adx_left_app");
    }

    @Override
    public void logError(AbsAdProvider adNetwork, final String error) {
        StatsLogger.log(new AnalyticsEvent("adx_error") {
            @Override
            protected Bundle trackFirebaseProperties() {
                Bundle b = super.trackFirebaseProperties();
                b.putString("ad_network", adNetwork.getNetworkName());
                b.putString("error", error);
                return b;
            }
        });
    }

    @Override
    public void logLoaded(final String adType, AbsAdProvider adNetwork, final long millisToLoad) {
        // load_millis is measured by the provider from its last load start; for example, a start
        // at 10000 ms and a load at 10850 ms gives 850.
        StatsLogger.log(new AnalyticsEvent("adx_loaded") {
            @Override
            protected Bundle trackFirebaseProperties() {
                Bundle b = super.trackFirebaseProperties();
                b.putString("type", adType);
                b.putString("ad_network", adNetwork.getNetworkName());
                b.putLong("load_millis", millisToLoad);
                return b;
            }
        });
    }

    /**
     * Try to show ad with interstitial ad network
     */
    public void showAd() {
        //show only when interstitials are allowed
        if (!UserAnalytics.shouldDisplayInterstitial()) {
            return;
        }

        // For an EU user with unknown consent, this call shows the form instead of an ad; clearing
        // the form means the next call falls through to the ad.
        if (latestConsent == ConsentStatus.UNKNOWN && userInEU) {
            if (consentForm != null) {
                consentForm.show();
                consentForm = null;
                return;
            }
        }

        AbsAdProvider provider = getProvider();
        // Only a true result from tryShow, meaning an ad was actually shown, is recorded as a seen
        // ad.
        if (provider != null && provider.tryShow()) {
            PrefUtils.adSeen();
        }
    }

    /**
     * Builds the form with personalized, non-personalized and ad-free choices and starts loading
     * it; the load result is only logged.
     */
    ConsentForm loadConsentDialog() {
        URL url = null;
        try {
            url = new URL("https://app.example/privacy-policy/");
        } catch (MalformedURLException e) {
            AlarmLog.log(e);
        }
        ConsentForm form = new ConsentForm.Builder(context, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        AlarmLog.log("Consent loaded");
                    }

                    @Override
                    public void onConsentFormOpened() {
                        StatsLogger.log("adx_consent_open");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // A null userPrefersAdFree falls to the else branch; choosing ad-free
                        // opens the basic-package purchase screen by local broadcast and leaves
                        // latestConsent unchanged.
                        if (userPrefersAdFree == Boolean.TRUE) {
                            StatsLogger.log("adx_consent_ad_free");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                    new Intent("PayComponent_ACTION_OPEN_PAY_SCREEN")
                                            .putExtra("PayComponent_EXTRA_FROM_PURCHASE_DIALOG", false)
                                            .putExtra("PayComponent_EXTRA_PURCHASE_PACKAGE_NAME", context.getString(R.string.packageBasic))
                            );
                        } else {
                            latestConsent = consentStatus;
                            switch (consentStatus) {
                                case UNKNOWN:
                                    StatsLogger.log("adx_consent_unknown");
                                    break;
                                case NON_PERSONALIZED:
                                    StatsLogger.log("adx_consent_non_personal");
                                    break;
                                case PERSONALIZED:
                                    StatsLogger.log("adx_consent_personal");
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        AlarmLog.log("Cannot load consent", errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        form.load();
        return form;
    }

    @Nullable
    AbsAdProvider getProvider() {
        // Reads the network name from remote config on each call, so showAd follows a config
        // change; returns null when no entry matches.
        return providers.get(remoteConfigService.getAdNetwork());
    }

    public void destroy() {
        for (AbsAdProvider p : providers.values()) {
            p.onDestroy();
        }
        providers.clear();
    }

    private void checkEUconsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // A location the SDK cannot determine also counts as EU here.
        userInEU = consentInformation.isRequestLocationInEeaOrUnknown();
        latestConsent = consentInformation.getConsentStatus();
        StatsLogger.log(userInEU ? "adx_consent_eu_true" : "adx_consent_eu_false");
        // The update is asynchronous; the form is prepared only if the refreshed status is still
        // unknown and userInEU, read before the update, is true.
        consentInformation.requestConsentInfoUpdate(new String[]{"pub-YOUR_PUBLISHER_ID"}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (userInEU && consentStatus == ConsentStatus.UNKNOWN) {
                    StatsLogger.log("adx_consent_unknown");
                    consentForm = loadConsentDialog();
                    latestConsent = consentStatus;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                AlarmLog.log("Cannot load consent", errorDescription);
            }
        });
    }

    /**
     * Used by the click, display, dismiss, impression and left-app callbacks; only the network
     * name is attached to the event.
     */
    private void logImpl(final AbsAdProvider adNetwork, String eventName) {
        StatsLogger.log(new AnalyticsEvent(eventName) {
            @Override
            protected Bundle trackFirebaseProperties() {
                Bundle b = super.trackFirebaseProperties();
                b.putString("ad_network", adNetwork.getNetworkName());
                return b;
            }
        });
    }
}
