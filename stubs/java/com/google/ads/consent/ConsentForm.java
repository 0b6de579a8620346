// Stand-in for the Google consent SDK's ConsentForm (not served here): a plain stand-in that keeps what it is given; a test closes it.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    /** The form show() was last called on, for tests. */
    public static volatile ConsentForm lastShown;

    public final URL privacyUrl;
    public final boolean personalizedOption, nonPersonalizedOption, adFreeOption;
    private final ConsentFormListener listener;

    ConsentForm(Builder b) {
        privacyUrl = b.url;
        personalizedOption = b.personalized;
        nonPersonalizedOption = b.nonPersonalized;
        adFreeOption = b.adFree;
        listener = b.listener;
    }

    /**
     * Reports loaded at once on the calling thread, whereas the consent SDK first loads the form.
     */
    public void load() {
        if (listener != null) listener.onConsentFormLoaded();
    }

    /**
     * No dialog appears here.
     */
    public void show() {
        lastShown = this;
        if (listener != null) listener.onConsentFormOpened();
    }

    /** Only tests call this: the user closes the form with this choice; a non-ad-free choice is stored as the consent. */
    public void closeForTest(ConsentStatus status, boolean userPrefersAdFree) {
        if (!userPrefersAdFree) ConsentInformation.setConsentStatusForTest(status);
        if (listener != null) listener.onConsentFormClosed(status, userPrefersAdFree);
    }

    public static class Builder {
        private final URL url;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized, adFree;

        public Builder(Context context, URL privacyUrl) {
            url = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
