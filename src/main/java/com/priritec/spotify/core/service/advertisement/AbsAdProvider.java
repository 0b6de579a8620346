package com.priritec.spotify.core.service.advertisement;

import android.content.Context;

import com.priritec.spotify.core.service.RemoteConfigService;

/**
 * Base for one interstitial network; the service keys providers by getNetworkName() and picks one
 * through remote config.
 */
public abstract class AbsAdProvider {

    final RemoteConfigService remoteConfigService = new RemoteConfigService();
    protected final AdCallback callback;

    /**
     * The callback receives every load, display, click and dismiss event from the subclass
     * listeners.
     */
    public AbsAdProvider(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Try to show loaded ad
     *
     * @return true only if ad was prepared and was shown. False otherwise
     */
    public abstract boolean tryShow();

    /**
     * Load and cache an interstitial ad
     */
    public abstract void load(Context context);

    /**
     * Ads should be erased properly
     */
    public abstract void onDestroy();

    /**
     * Used in analytics methods
     *
     * @return Name of this network
     */
    public abstract String getNetworkName();
}
