package com.priritec.spotify.core.service;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.spotify.R;

/**
 * The app's remote settings; there is no remote source here, so each value is the app's own
 * default (values/account.xml).
 */
public class RemoteConfigService {

    /**
     * volatile so a value set on one thread is seen by others; two racing inits just store the
     * same string.
     */
    private static volatile String adNetwork;

    public static void init() {
        adNetwork = MusicAlarmApp.getContext().getString(R.string.config_ad_network);
    }

    /**
     * @return "google" or "facebook", the network whose interstitials are shown
     */
    public String getAdNetwork() {
        // Loads on first use, so callers need not have called init.
        if (adNetwork == null) init();
        return adNetwork;
    }
}
