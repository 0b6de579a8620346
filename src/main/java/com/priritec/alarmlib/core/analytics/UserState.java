/*
 * Groups user flags for interstitial ads and onboarding into private nested classes whose fields
 * all start false.
 */
package com.priritec.alarmlib.core.analytics;

public class UserState {

    private static final class Ads {

        private boolean interstitialSeen = false;

    }

    private static final class OnBoarding {

        private boolean userSeenOnBoarding = false;
        private boolean userSkippedOnBoarding = false;

    }

}
