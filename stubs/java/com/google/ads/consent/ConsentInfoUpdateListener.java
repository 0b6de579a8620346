// Stand-in for the Google consent SDK's ConsentInfoUpdateListener (not served here): a plain stand-in.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
