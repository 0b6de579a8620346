/*
 * Sends analytics events and user properties to Firebase Analytics through one lazily created
 * StatsLogger. Each static log and logUserProperty call goes through getInstance, so the first
 * such call builds the instance. Building it fetches the Firebase handle for the app context, sets
 * the user id, and starts a background thread that writes the profile properties. After that, each
 * event or property writes itself to the shared handle through its own log method.
 */
package com.priritec.alarmlib.core.analytics.mixpanel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.analytics.UserAnalytics;
import com.priritec.alarmlib.core.analytics.mixpanel.event.AnalyticsEvent;
import com.priritec.alarmlib.core.analytics.mixpanel.superprops.AnalyticProperty;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.PrefUtils;

public class StatsLogger {

    /**
     * Set by the first getInstance call and not cleared anywhere in this class.
     */
    private static StatsLogger instance;

    private FirebaseAnalytics firebase;

    private StatsLogger() {
        firebase = FirebaseAnalytics.getInstance(MusicAlarmApp.getContext());
        firebase.setUserId(PrefUtils.getUserId());

        // The preference reads and the alarm count used for the profile properties run on this
        // thread, not on the thread that logged the first event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StatsLogger.this.registerPeopleProperties();
                StatsLogger.this.registerSuperProperties();
            }
        }).start();
    }

    public static void log(AnalyticsEvent event) {
        // getInstance runs before the event logs, so logging the first event also triggers setup
        // and user property registration.
        event.log(StatsLogger.getInstance().firebase);
    }

    /**
     * Logs a plain event by its name, without any extra properties.
     */
    public static void log(String event) {
        log(new AnalyticsEvent(event));
    }

    /**
     * Only forwards to log(String), so the name reaches Firebase exactly as given.
     */
    public static void logUnsafe(String unsafeEvent) {
        log(unsafeEvent);
    }

    public static void logUserProperty(AnalyticProperty property) {
        property.log(StatsLogger.getInstance().firebase);
    }

    private static StatsLogger getInstance() {
        if (instance == null) instance = new StatsLogger();
        return instance;
    }

    /**
     * Registers the user properties describing the user and their purchases.
     */
    void registerPeopleProperties() {
        this.firebase.setUserProperty("id", PrefUtils.getUserId());
        this.firebase.setUserProperty("email", PrefUtils.getEmail());
        this.firebase.setUserProperty("install_time", PrefUtils.getInstallTime().toString());

        // With the basic package bought, this writes nap_time and night_time as readable day
        // times; otherwise it writes only ads_seen, so a user never gets both groups from one
        // call.
        if (PrefUtils.isBasicPurchased()) {
            this.firebase.setUserProperty("nap_time", Alarm.getHumanReadableDayTime(PrefUtils.getNapTimeHours(), PrefUtils.getNapTimeMinutes()));
            this.firebase.setUserProperty("night_time", Alarm.getHumanReadableDayTime(PrefUtils.getNightTimeHours(), PrefUtils.getNightTimeMinutes()));
        } else {
            this.firebase.setUserProperty("ads_seen", String.valueOf(PrefUtils.adsSeen()));
        }

        this.firebase.setUserProperty("alarms_count", String.valueOf(AlarmLib.alarmsCount()));
        // String.valueOf turns a null package name into the text "null" rather than leaving the
        // property unset.
        this.firebase.setUserProperty("package_purchased", String.valueOf(UserAnalytics.getPackagePurchasedName()));
    }

    void registerSuperProperties() {
    }

}
