/*
 * Starts SpotifyAlarmMainActivity under Robolectric and inspects its AdvertisementService through
 * reflection. Without a purchase both the google and facebook providers are registered, only the
 * google interstitial is loaded and shown, and a facebook load error is logged. With a basic
 * purchase no provider exists, and an EEA user with unknown consent is shown the consent form
 * before the first ad. fresh() runs before and after every test, so purchases, consent state and
 * stored preferences never carry over. Ad events are read from the FirebaseAnalytics events list,
 * which start() empties first.
 */
package com.priritec.spotify.core.service.advertisement;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.ui.activity.SpotifyAccountTest;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads through the main activity: interstitials for users without a purchase, the network named
 * by RemoteConfigService, and the EU consent form first.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {

    @Before
    @After
    public void fresh() throws Exception {
        // Reuses the account test's reset, which also starts the server and clears stored
        // preferences, then resets the purchase and consent test hooks.
        new SpotifyAccountTest().fresh();
        IabHelper.clearPurchasesForTest();
        ConsentInformation.setInEeaForTest(false);
        ConsentInformation.setConsentStatusForTest(ConsentStatus.UNKNOWN);
        // Cleared so that showAdUntil with the consent flag only stops on a form shown in this
        // test.
        ConsentForm.lastShown = null;
    }

    /**
     * Reads a private field declared directly on the given class, not on a superclass; a null
     * owner reads a static field.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static SpotifyAlarmMainActivity start() {
        // Emptied before the activity starts, so logged() only sees events from this activity.
        FirebaseAnalytics.getInstance(null).events.clear();
        SpotifyAlarmMainActivity activity = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup().get();
        // Runs the tasks that setup posted to the main looper before the test inspects the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** showAd shows an interstitial only one time in three: asks until something shows. */
    private static void showAdUntil(SpotifyAlarmMainActivity activity, boolean consentForm) {
        // Stops at the first success or after 100 calls: with consentForm true it stops once a
        // consent form has been shown, otherwise once the seen-ads counter leaves zero.
        for (int i = 0; i < 100 && (consentForm ? ConsentForm.lastShown == null : PrefUtils.adsSeen() == 0); i++) {
            activity.showAd();
        }
    }

    private static boolean logged(String event, String network) {
        for (Pair<String, Bundle> e : FirebaseAnalytics.getInstance(null).events) {
            // Comparing from the expected network's side also copes with events that carry no
            // ad_network value.
            if (e.first.equals(event) && network.equals(e.second.getString("ad_network"))) return true;
        }
        return false;
    }

    @Test
    public void withoutAPurchaseTheNamedNetworkLoadsAndItsAdIsShownAndCounted() throws Exception {
        SpotifyAlarmMainActivity activity = start();
        AdvertisementService ads = (AdvertisementService) field(activity, SpotifyAlarmMainActivity.class, "advertisementService");
        Map<?, ?> providers = (Map<?, ?>) field(ads, AdvertisementService.class, "providers");
        // Providers are keyed by network name, and both are registered even though only one is
        // used.
        assertEquals(new HashSet<>(Arrays.asList("google", "facebook")), providers.keySet());
        assertTrue(((GoogleAdProvider) ads.getProvider()).googleInterstitialAd.isLoaded());
        assertEquals("interstitial-ad-unit", ((GoogleAdProvider) ads.getProvider()).googleInterstitialAd.getAdUnitId());
        // A null facebook interstitial shows that only the network in use loaded an ad.
        assertNull(((FacebookAdProvider) providers.get("facebook")).facebookInterstitialAd);
        assertTrue(logged("adx_loaded", "google"));

        showAdUntil(activity, false);
        // Exactly one, because showAdUntil stops at the first ad shown.
        assertEquals(1, PrefUtils.adsSeen());
        assertTrue(logged("adx_displayed", "google"));
    }

    @Test
    public void aFacebookAdThatFailsToLoadIsReported() throws Exception {
        SpotifyAlarmMainActivity activity = start();
        AdvertisementService ads = (AdvertisementService) field(activity, SpotifyAlarmMainActivity.class, "advertisementService");
        FacebookAdProvider facebook = (FacebookAdProvider) ((Map<?, ?>) field(ads, AdvertisementService.class, "providers")).get("facebook");
        // The load creates the interstitial whose private listener is read on the next line.
        facebook.load(activity);
        // no fill: the network answers with an error instead of an ad
        ((AbstractAdListener) field(facebook.facebookInterstitialAd, InterstitialAd.class, "listener")).onError(facebook.facebookInterstitialAd, new AdError());
        assertTrue(logged("adx_error", "facebook"));
    }

    @Test
    public void withABasicPurchaseNoAdIsShown() throws Exception {
        IabHelper.recordPurchaseForTest("basic");
        SpotifyAlarmMainActivity activity = start();
        AdvertisementService ads = (AdvertisementService) field(activity, SpotifyAlarmMainActivity.class, "advertisementService");
        // With a basic purchase no provider is registered at all, and twenty calls to showAd still
        // leave the counter at zero.
        assertTrue(((Map<?, ?>) field(ads, AdvertisementService.class, "providers")).isEmpty());
        for (int i = 0; i < 20; i++) activity.showAd();
        assertEquals(0, PrefUtils.adsSeen());
    }

    @Test
    public void anEuUserWithUnknownConsentSeesTheConsentFormBeforeAnyAd() {
        ConsentInformation.setInEeaForTest(true);
        SpotifyAlarmMainActivity activity = start();
        // First loop: the consent form must appear while no ad has been counted yet.
        showAdUntil(activity, true);
        assertNotNull(ConsentForm.lastShown);
        assertEquals(0, PrefUtils.adsSeen());
        // Once the form was shown, further calls reach an ad.
        showAdUntil(activity, false);
        assertEquals(1, PrefUtils.adsSeen());
    }
}
