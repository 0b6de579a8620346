/*
 * Describes one advertisement outcome as an analytics event under the AD name, carrying ad type,
 * display and click flags, load time, provider and an optional error. Instances come only from the
 * nested Builder. Each setter stores one value and returns the same builder, and build copies
 * those values into a new event. When the event is logged, trackFirebaseProperties extends the
 * base bundle with these values, and trackMixpanelProperties builds a matching JSON map with the
 * same keys.
 */
package com.priritec.alarmlib.core.analytics.mixpanel.event;

import android.os.Bundle;

//FIXME: Add properties that can distinguish a video advertisement from the other (loaded, error, etc)

public class AdvertisingAnalyticsEvent extends AnalyticsEvent {

    /**
     * Type names meant to be passed to Builder.adType.
     */
    public static String AD_BANNER = "banner";
    public static String AD_INTERSTITIAL = "interstitial";
    public static String AD_VIDEO = "reward_video";

    private String adType;
    private boolean displayed;
    private long millisToLoad;
    private String provider;
    private String error;
    private boolean clicked;

    /**
     * Private, so the event name is always AnalyticEvents.AD and callers must go through the
     * Builder.
     */
    private AdvertisingAnalyticsEvent() {
        super(AnalyticEvents.AD);
    }

    /**
     * Copies every builder field. A field left unset keeps its Java default: null for strings,
     * false for flags, 0 for the load time.
     */
    AdvertisingAnalyticsEvent(Builder builder) {
        this();
        this.adType = builder.adType;
        this.displayed = builder.displayed;
        this.millisToLoad = builder.millisToLoad;
        this.error = builder.error;
        this.clicked = builder.clicked;
        this.provider = builder.provider;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Mixpanel properties and the Firebase bundle below both include provider.
     */
    @Override
    protected MixPanelJsonObject trackMixpanelProperties() {
        MixPanelJsonObject props = MixPanelJsonObject.getNew();
        props.put("type", this.adType);
        props.put("displayed", this.displayed);
        props.put("load_millis", this.millisToLoad);
        props.put("clicked", this.clicked);
        props.put("provider", this.provider);

        // The error key is added only when an error was given, so an ad that loaded cleanly
        // reports no error entry at all.
        if (this.error != null)
            props.put("error", this.error);

        return props;
    }

    @Override
    protected Bundle trackFirebaseProperties() {
        // Starts from the base class bundle so that any properties it adds are kept alongside
        // these.
        Bundle bundle = super.trackFirebaseProperties();
        bundle.putString("type", this.adType);
        bundle.putBoolean("displayed", this.displayed);
        bundle.putLong("load_millis", this.millisToLoad);
        bundle.putBoolean("clicked", this.clicked);
        bundle.putString("provider", this.provider);

        // Same rule as in the JSON map: the error value is never stored as a null string.
        if (this.error != null)
            bundle.putString("error", this.error);

        return bundle;
    }

    /**
     * The fields are package-private so the event constructor can read them directly, without
     * getters.
     */
    public static final class Builder {
        String adType;
        boolean displayed;
        long millisToLoad;
        String provider;
        boolean clicked;
        String error;

        public Builder adType(String adType) {
            this.adType = adType;
            return this;
        }
        public Builder millisToLoad(long millisToLoad) {
            this.millisToLoad = millisToLoad;
            return this;
        }
        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }
        public Builder clicked(boolean clicked) {
            this.clicked = clicked;
            return this;
        }
        public Builder displayed(boolean displayed) {
            this.displayed = displayed;
            return this;
        }
        public Builder error(String error) {
            this.error = error;
            return this;
        }

        public AdvertisingAnalyticsEvent build() {
            return new AdvertisingAnalyticsEvent(this);
        }
    }

}
