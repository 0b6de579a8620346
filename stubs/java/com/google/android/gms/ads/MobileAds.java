// Stand-in for Google Mobile Ads' MobileAds (not served here): a plain stand-in that keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static volatile String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
