/*
 * Contract for a value that records itself into Firebase Analytics.
 */
package com.priritec.alarmlib.core.analytics.mixpanel.superprops;

import com.google.firebase.analytics.FirebaseAnalytics;

public interface AnalyticProperty {
    void log(FirebaseAnalytics fa);
}
