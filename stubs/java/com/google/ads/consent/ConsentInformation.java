// Stand-in for the Google consent SDK's ConsentInformation (not served here): a plain stand-in answering from state a test sets.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();
    private static volatile boolean inEea = false;
    private static volatile ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    /** Only tests call this: whether the user counts as in the EEA (default false). */
    public static void setInEeaForTest(boolean inEeaOrUnknown) {
        inEea = inEeaOrUnknown;
    }

    /** Only tests (and a closed ConsentForm) call this: the stored consent (default UNKNOWN). */
    public static void setConsentStatusForTest(ConsentStatus status) {
        consentStatus = status;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    /**
     * Answers at once from stored state; the consent SDK asks its server first.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(consentStatus);
    }
}
