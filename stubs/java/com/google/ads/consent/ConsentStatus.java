// Stand-in for the Google consent SDK's ConsentStatus (not served here): a plain stand-in.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
