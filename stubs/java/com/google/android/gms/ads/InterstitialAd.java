// Stand-in for Google Mobile Ads' InterstitialAd (not served here): a plain stand-in that keeps what it is given and reports a load on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private AdRequest lastAdRequest;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }

    /**
     * Every load succeeds here, unlike the SDK, whose loads can fail.
     */
    public void loadAd(AdRequest request) {
        lastAdRequest = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (listener != null) listener.onAdOpened();
        loaded = false;
    }
}
