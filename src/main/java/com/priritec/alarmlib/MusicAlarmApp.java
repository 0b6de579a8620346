/*
 * Serves as the base Application that the library reaches statically: onCreate stores the instance
 * so getContext works from anywhere, then a worker thread records the install time and warms
 * storage, preferences and the ads SDK. The nested holders are global static slots for the debug
 * flag, resource ids, the app name and subclass types; each field keeps its Java default (0, null
 * or false) until something assigns it. Subclasses supply three ids through the abstract getters,
 * and getAdsId feeds the ads initialisation.
 */
package com.priritec.alarmlib;

import android.app.Application;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.google.android.gms.ads.MobileAds;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.service.AlarmReceivedService;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.activity.MusicAlarmPayActivity;

public abstract class MusicAlarmApp extends Application {

    public static final class Config {

        public static boolean DEBUG;

    }

    public static final class StaticAssets {

        @StringRes
        public static int MIX_PANEL_TOKEN;
        @StringRes
        public static int INTERSTITIAL_AD_ID;
        @DrawableRes
        public static int APP_ICON;
        @ColorRes
        public static int COLOR_PRIMARY;
        @ColorRes
        public static int COLOR_ACCENT;
        @ColorRes
        public static int COLOR_TEXT_SECONDARY;
        public static String APP_NAME;

    }

    public static final class LibClassesImpl {

        public static Class<? extends AlarmReceivedService> alarmReceivedClass;
        public static Class<? extends MusicAlarmPayActivity> payActivityClass;

    }

    /**
     * Set in onCreate and never cleared; before that, getInstance returns null and getContext
     * throws NullPointerException.
     */
    private static MusicAlarmApp instance;

    public static Context getContext() {
        // getBaseContext before getApplicationContext
        return getInstance().getBaseContext();
    }

    public static MusicAlarmApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the thread starts, so background code that calls getContext finds the
        // instance.
        instance = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrefUtils.setInstallTime();
                initLibrariesOnBackground();
            }
        }).start();
    }

    /**
     * Runs on the worker thread from onCreate, after the install time is stored; an override that
     * skips super also skips storage, preferences and ads setup.
     */
    protected void initLibrariesOnBackground() {
        AppStorage.get();
        PrefUtils.getPrefs(); // starts opening preferences
        MobileAds.initialize(this, getAdsId());
    }

    protected abstract String getAdsId();

    protected abstract String getMintId();

    protected abstract String getTestFairyToken();

}
