/*
 * Base analytics event: it holds a name, and its final log method sends that name to Firebase
 * together with the bundle from trackFirebaseProperties. Subclasses override that hook to add
 * properties. log never calls trackMixpanelProperties.
 */
package com.priritec.alarmlib.core.analytics.mixpanel.event;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsEvent {

    private String eventName;

    /**
     * Private, so each instance gets a name through the public constructor.
     */
    private AnalyticsEvent() { }

    public AnalyticsEvent(String event) {
        this();
        this.eventName = event;
    }

    public final void log(FirebaseAnalytics analytics) {
        analytics.logEvent(this.eventName, this.trackFirebaseProperties());
    }

    protected MixPanelJsonObject trackMixpanelProperties() {
        return MixPanelJsonObject.getNew();
    }

    protected Bundle trackFirebaseProperties() {
        return new Bundle();
    }

}
