// Stand-in for Google Mobile Ads' AdMobAdapter (not served here): a plain stand-in, used only as a class key for extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
