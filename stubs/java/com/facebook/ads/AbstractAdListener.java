// Stand-in for Facebook Audience Network's AbstractAdListener (not served here): a plain stand-in, every callback does nothing.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
