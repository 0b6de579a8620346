/*
 * Holds the event names that are logged to analytics, as constants of a source-retained annotation
 * type. Fields declared in an annotation type are implicitly public static final, so callers use
 * them as plain string constants such as AnalyticEvents.AD. They are grouped by screen or feature.
 * Most names are lower-case words joined by underscores, and the groups share prefixes such as
 * bottom_, settings_, buy_, dialog_ and adx_.
 */
package com.priritec.alarmlib.core.analytics.mixpanel.event;

import android.support.annotation.Size;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Event names logged to analytics, at most 32 characters each. */
@Size(max = 32)
@Retention(RetentionPolicy.SOURCE)
public @interface AnalyticEvents {

    /* Bottom navigation bar */

    String BOTTOM_LIST = "bottom_list";
    String BOTTOM_ADD_NEW = "bottom_add_new";
    String BOTTOM_SETTINGS = "bottom_settings";
    String BOTTOM_STATS = "bottom_stats";
    String BOTTOM_BUY = "bottom_buy";

    /* Settings screen */

    String SETTINGS_RATE_ON_GOOGLE_PLAY = "settings_rate_on_gp";
    String SETTINGS_SHARE = "settings_share";
    String SETTINGS_ISSUE = "settings_issue";
    String SETTINGS_TEAM = "settings_team";
    String SETTINGS_NAP_TIME = "settings_nap_time";
    String SETTINGS_NIGHT_TIME = "settings_night_time";
    String SETTINGS_VIBRATE = "settings_vibrate";
    String SETTINGS_SILENT = "settings_silent";
    String SETTINGS_SHUFFLE = "settings_shuffle";
    String SETTINGS_GRADUAL_INCREASE = "settings_gradual";

    /**
     * The rate-dialog names reuse the settings_ prefix. The longest, "settings_rate_dialog_later",
     * is 26 characters, which is within the 32-character limit.
     */
    String RATE_DIALOG_OPEN = "settings_rate_dialog_open";
    String RATE_DIALOG_LATER = "settings_rate_dialog_later";
    String RATE_DIALOG_YES = "settings_rate_dialog_yes";
    String RATE_DIALOG_NO = "settings_rate_dialog_no";

    /* Bedtime Alarms */

    String ALARM_ADD_NIGHT_TIME = "alarm_add_night_time";
    String ALARM_ADD_NAP_TIME = "alarm_add_nap_time";
    String ALARM_ADD_BUTTON = "alarm_add_button";
    String ALARM_ADD_BED_NOTIFICATION = "alarm_add_bed_notif";
    String ALARM_ADD_SWIPE = "alarm_add_swipe";
    String ALARM_ADD_CONFIRM = "alarm_add_confirm";
    String ALARM_ADD_REPEATING = "alarm_add_repeating";

    String MELODY_SELECT_PLAYLIST = "melody_select_playlist";
    String MELODY_SELECT_RECOMMENDED = "melody_select_recommended";
    String MELODY_SELECT_ARTIST = "melody_select_artist";
    String MELODY_SELECT_ALBUM = "melody_select_album";
    String MELODY_SELECT_SONG = "melody_select_song";

    /* Purchases screen */

    String ALARM_BUY_OPEN = "buy_open";

    /**
     * Each package has a click name and a purchase name. The three _FIREBASE click constants all
     * resolve to Firebase's single SELECT_CONTENT name, so those click events share one event name
     * in Firebase and differ only by whatever properties are logged with them.
     */
    String ALARM_CLICK_BASIC = "buy_click_basic";
    //Firebase's predefined event name
    String ALARM_CLICK_BASIC_FIREBASE = FirebaseAnalytics.Event.SELECT_CONTENT;

    String ALARM_PURCHASE_BASIC = "buy_purchase_basic";

    String ALARM_CLICK_PREMIUM = "buy_click_premium";
    //Firebase's predefined event name
    String ALARM_CLICK_PREMIUM_FIREBASE = FirebaseAnalytics.Event.SELECT_CONTENT;

    String ALARM_PURCHASE_PREMIUM = "buy_purchase_premium";

    String ALARM_CLICK_UNLIMITED = "buy_click_unlimited";
    //Firebase's predefined event name
    String ALARM_CLICK_UNLIMITED_FIREBASE = FirebaseAnalytics.Event.SELECT_CONTENT;

    String ALARM_PURCHASE_UNLIMITED = "buy_purchase_unlimited";

    /* Purchase Dialog */

    String DIALOG_BUY_DISPLAYED = "dialog_buy_displayed";

    String DIALOG_BUY_YES = "dialog_buy_yes";

    String DIALOG_BUY_NO = "dialog_buy_no";

    /* Error */
    String ERROR_ALARM_NOT_FIRED = "error_alarm_not_fired";

    /* Performance */
    String PERFORMANCE_STATS_LOAD_TIME = "perf_stats_load_time";

    /* Advertising */
    String AD_IMPRESSION = "adx_impression";

    /**
     * Still the name used by AdvertisingAnalyticsEvent. The adx_ names that follow cover separate
     * ad stages, each as its own event.
     */
    @Deprecated
    String AD = "advertisement";
    String AD_ERROR = "adx_error";
    String AD_DISPLAYED = "adx_displayed";
    String AD_DISMISSED = "adx_dismissed";
    String AD_CLICKED = "adx_clicked";
    String AD_LOADED = "adx_loaded";
    String AD_LEFT_APP = "adx_left_app";

    /* GDPR */
    String AD_CONSENT_FORM_OPENED = "adx_consent_open";

    /**
     * Whether the user is in the EU is logged as two distinct event names rather than as one event
     * with a flag.
     */
    String AD_CONSENT_FORM_IS_EU = "adx_consent_eu_true";
    String AD_CONSENT_FORM_IS_NOT_EU = "adx_consent_eu_false";

    /**
     * Each consent outcome gets its own event name, so the choice is read from the event name and
     * not from a property.
     */
    String AD_CONSENT_FORM_PERSONALIZED = "adx_consent_personal";
    String AD_CONSENT_FORM_NON_PERSONALIZED = "adx_consent_non_personal";
    String AD_CONSENT_FORM_AD_FREE = "adx_consent_ad_free";
    String AD_CONSENT_FORM_UNKNOWN = "adx_consent_unknown";
}
