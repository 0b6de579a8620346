/*
 * Reads and writes the app's settings in the default SharedPreferences, with one getter and setter
 * per setting. Most keys are read from string resources in a static initializer, so the class can
 * only load once the application context is available; the other keys are literal strings. Every
 * write goes through save, which picks the typed put method from the value's runtime class and
 * applies the change asynchronously. Getters fall back to the Defaults constants or to inline
 * literals when a key is absent. Purchase tiers are kept as bit flags in one stored int.
 */
package com.priritec.alarmlib.core.utils;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.example.android.trivialdrivesample.util.Inventory;
import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.R;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Used for persistent storage to the app. Uses both static caching and dynamic input methods.
 */
public class PrefUtils {

    private static final String HAS_SPOTIFY_PREMIUM = "has_spotify_premium";
    /**
     * Nap time in minutes
     */
    public static final String NAP_TIME;
    /**
     * Night time in minutes
     */
    public static final String NIGHT_TIME;
    /**
     * Whether user wants the ringtone volume to gradually increase or not.
     */
    public static final String GRADUAL_VOLUME;
    /**
     * Tells the time interval for gradually increasing the volume.
     */
    public static final String GRADUAL_VOLUME_PERIOD;
    /**
     * If {@code true} the user wants the sound to ring when phone is in silent mode else {@code false}.
     */
    public static final String PLAY_IN_SILENT;
    public static final String ALARM_COUNT_START_DATE;
    /**
     * Whether or not the phone supports direct in-app connection with a music Web application
     * i.e Spotify.
     */
    private static final String SUPPORTS_IN_APP_CONNECTION;
    public static final String ALARM_AM_PM;
    public static final String ALARM_VIBRATE_PERIOD;
    public static final String ALARM_VIBRATE;
    public static final String ALARM_MAX_VOLUME;
    public static final String ALARM_SHUFFLE_MELODY;
    public static final String ABOUT_VERSION;
    public static final String ABOUT_APP_NAME;
    public static final String ABOUT_REPORT_ISSUE;
    public static final String ABOUT_RATE_APP;
    public static final String ABOUT_SHARE;
    public static final String USER_ID;

    public static final String ALARM_LIST_SORTING_ORDER = "alarm_list_sorting_order";
    public static final String SHOW_DISMISS;
    /**
     * Key of the single int that holds all purchase tier flags, written by updatePurchases and
     * updateNewItemPurchased.
     */
    public static final String USER_PURCHASES;
    public static final String USER_SEEN_ONBOARDING;
    public static final String STATS_TOTAL_ALARMS;
    public static final String STATS_ACTIVE_ALARMS;
    private static final String TOOLTIP_MELODY_IN_OFFLINE_MODE = "tooltip_melody_in_offline_mode";
    public static final String USER_EMAIL = "pref_email";
    private static final String ANALYTICS_ADS_SEEN = "analytics_ads_seen";
    public static final String APP_TIMES_OPEN = "pref_app_times_open";
    public static final String APP_CAN_OPEN_RATE_DIALOG = "pref_can_open_rate_dialog";
    /**
     * Milliseconds since 1970.
     */
    private static final String APP_INSTALL_TIME = "install_time";
    public static final String USER_NAME = "pref_user_name";
    /**
     * Weakly held cache of the preferences object; getPrefs fetches it again whenever it is unset
     * or has been cleared.
     */
    private static WeakReference<SharedPreferences> prefs;
    /**
     * The three tier masks share no bits, so each can be set and tested on its own inside the one
     * stored purchases int.
     */
    private static final int SKU_BASIC_PURCHASED = 0x000B;
    private static final int SKU_PREMIUM_PURCHASED = 0x00D0;
    private static final int SKU_UNLIMITED_PURCHASED = 0x0A00;

    static {
        // preference keys are defined as string resources
        final Resources resources = MusicAlarmApp.getContext().getResources();
        // Each key is the text of a string resource. Changing a resource's text changes the key,
        // and values saved under the old key are then no longer found by these getters.
        ALARM_MAX_VOLUME = resources.getString(R.string.pref_max_volume);
        ALARM_VIBRATE = resources.getString(R.string.pref_vibrate);
        ALARM_VIBRATE_PERIOD = resources.getString(R.string.pref_vibrate_period);
        ALARM_AM_PM = resources.getString(R.string.pref_12h_format);
        ALARM_SHUFFLE_MELODY = resources.getString(R.string.pref_shuffle_melody);
        ABOUT_VERSION = resources.getString(R.string.pref_about_version);
        ABOUT_APP_NAME = resources.getString(R.string.pref_about_name);
        ABOUT_REPORT_ISSUE = resources.getString(R.string.pref_report_issue);
        ABOUT_RATE_APP = resources.getString(R.string.pref_rate);
        ABOUT_SHARE = resources.getString(R.string.pref_share);
        NAP_TIME = resources.getString(R.string.pref_nap_time);
        NIGHT_TIME = resources.getString(R.string.pref_night_time);
        GRADUAL_VOLUME = resources.getString(R.string.pref_gradual_volume);
        GRADUAL_VOLUME_PERIOD = resources.getString(R.string.pref_gradual_volume_period);
        PLAY_IN_SILENT = resources.getString(R.string.pref_play_when_silent_mode);
        ALARM_COUNT_START_DATE = resources.getString(R.string.pref_alarm_start_date);
        SUPPORTS_IN_APP_CONNECTION = resources.getString(R.string.pref_supports_in_app_connection);
        USER_ID = resources.getString(R.string.pref_uuid);
        SHOW_DISMISS = resources.getString(R.string.pref_dismiss_screen);
        USER_PURCHASES = resources.getString(R.string.pref_gradual_time);
        USER_SEEN_ONBOARDING = resources.getString(R.string.pref_onboarding_seen);
        STATS_TOTAL_ALARMS = resources.getString(R.string.pref_stats_alarms_total);
        STATS_ACTIVE_ALARMS = resources.getString(R.string.pref_stats_alarms_active);
    }

    /**
     * Returns whatever int setMaxVolume last saved, with 70 as the fallback.
     */
    public static int getMaxVolume() {
        return getPrefs().getInt(ALARM_MAX_VOLUME, Defaults.MAX_VOLUME);
    }

    public static void setMaxVolume(final int maxVolume) {
        save(ALARM_MAX_VOLUME, maxVolume);
    }

    public static SharedPreferences getPrefs() {
        // Fetches again when the cache was never set or its referent was collected; the lookup
        // uses the application context.
        if (prefs == null || prefs.get() == null) {
            prefs = new
                    WeakReference<>(PreferenceManager.getDefaultSharedPreferences(MusicAlarmApp.getContext()));
        }
        return prefs.get();
    }

    /**
     * Quick method for saving values according to the Object title.
     */
    public static void save(final String prefKey, final Object value) {
        // Each call opens its own editor, so a sequence of saves is applied as separate writes.
        final SharedPreferences.Editor edit = getPrefs().edit();
        if (value instanceof String) {
            edit.putString(prefKey, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(prefKey, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(prefKey, (Boolean) value);
        } else if (value instanceof Long) {
            edit.putLong(prefKey, (Long) value);
        } else if (value == null) {
            edit.putString(prefKey, null);
        } else {
            // Types without a branch here, such as Float or Double, are rejected with an
            // IllegalStateException before anything is written.
            throw new IllegalStateException("Cannot save " + value);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        edit.apply();
    }

    /**
     * @return user desired nap time in minutes.
     */
    public static int getNapTime() {
        return getPrefs().getInt(NAP_TIME, Defaults.NAP_TIME);
    }

    public static int getNapTimeHours() {
        // Splits the stored minute count: the default of 20 gives 0 hours here and 20 minutes in
        // getNapTimeMinutes.
        return getNapTime() / 60;
    }

    public static int getNapTimeMinutes() {
        return getNapTime() % 60;
    }

    public static void incrementTimesOpen() {
        // On a fresh install the first call reads the default of 1 and stores 2.
        save(APP_TIMES_OPEN, getTimesOpen() + 1);
    }

    public static int getTimesOpen() {
        return getPrefs().getInt(APP_TIMES_OPEN, 1);
    }

    public static void userRatedOrDeniedToRate() {
        save(APP_CAN_OPEN_RATE_DIALOG, false);
    }

    public static boolean canDisplayRateDialog() {
        // Stays true until userRatedOrDeniedToRate stores false; nothing in this class sets it
        // back to true.
        return getPrefs().getBoolean(APP_CAN_OPEN_RATE_DIALOG, true);
    }

    /**
     * @return Night time in minutes.
     */
    public static int getNightTime() {
        return getPrefs().getInt(NIGHT_TIME, Defaults.NIGHT_TIME);
    }

    public static int getNightTimeHours() {
        // With the default of 480 minutes this yields 8 hours, and getNightTimeMinutes yields 0.
        return getNightTime() / 60;
    }

    public static int getNightTimeMinutes() {
        return getNightTime() % 60;
    }

    public static void setNapTime(final int hour, final int minute) {
        setTime(NAP_TIME, hour, minute);
    }

    private static void setTime(final String preferenceName, final int hour, final int minute) {
        // Stores both parts as one minute count, e.g. 7 and 30 become 7 * 60 + 30 = 450; the hour
        // and minute getters split it back apart.
        save(preferenceName, hour * 60 + minute);
    }

    public static void setNightTime(final int hour, final int minute) {
        setTime(NIGHT_TIME, hour, minute);
    }

    public static boolean shouldPlayInSilentMode() {
        return getPrefs().getBoolean(PLAY_IN_SILENT, Defaults.ALARM_PLAY_IN_SILENT);
    }

    /**
     * @return time in seconds after which the volume increases a bit.
     */
    public static int getGradualVolumePeriod() {
        return getPrefs().getInt(GRADUAL_VOLUME_PERIOD, Defaults.ALARM_VOLUME_UP_PERIOD_SECONDS);
    }

    /**
     * @param periodSeconds time in seconds after which the volume increases a bit.
     */
    public static void setGradualVolumePeriod(final int periodSeconds) {
        save(GRADUAL_VOLUME_PERIOD, periodSeconds);
    }

    public static boolean shouldGraduallyStrengthenVolume() {
        return getPrefs().getBoolean(GRADUAL_VOLUME, Defaults.ALARM_GRADUAL_INCREASE);
    }

    /**
     * Returns 0 until adSeen first runs; each adSeen call stores this count plus one.
     */
    public static int adsSeen() {
        return getPrefs().getInt(ANALYTICS_ADS_SEEN, 0);
    }

    public static void adSeen() {
        save(ANALYTICS_ADS_SEEN, adsSeen() + 1);
    }

    public static boolean shouldVibrate() {
        return getPrefs().getBoolean(ALARM_VIBRATE, Defaults.ALARM_VIBRATE);
    }

    /* format time and date ------------------------------------------- */

    public static boolean uses12hFormat() {
        return getPrefs().getBoolean(ALARM_AM_PM, Defaults.ALARM_AM_PM);
    }

    public static void setUses12hFormat(final boolean on) {
        save(ALARM_AM_PM, on);
    }

    /**
     * @return time the vibrator should vibrate, in seconds.
     */
    public static int getVibrateSeconds() {
        return getPrefs().getInt(ALARM_VIBRATE_PERIOD, Defaults.ALARM_VIBRATE_TIME);
    }

    /**
     * @param timeSeconds time the vibrator should vibrate, in seconds.
     */
    public static void setVibrateSeconds(final int timeSeconds) {
        save(ALARM_VIBRATE_PERIOD, timeSeconds);
    }

    /**
     * Tests a raw preference key, so callers pass one of the key constants, not a setting's value.
     */
    public static boolean contains(final String title) {
        return getPrefs().contains(title);
    }

    /**
     * Gets a persistent unique identifier for the user.
     */
    public static String getUserId() {
        String id = getPrefs().getString(USER_ID, null);
        // Generates a random UUID on the first call and stores it, so later calls return the same
        // id until setUserId replaces it.
        if (id == null) {
            id = UUID.randomUUID().toString();
            save(USER_ID, id);
        }
        return id;
    }

    public static void setUserId(final String userId) {
        save(USER_ID, userId);
    }

    /**
     * @return The user's email address or an address made from the user's unique identifier.
     */
    public static String getEmail() {
        String obtained = getPrefs().getString(USER_EMAIL, null);
        if (obtained == null) {
            obtained = getUserId() + "@mail.example";
            save(USER_EMAIL, obtained);
        }
        return obtained;
    }

    public static void setEmail(final String email) {
        save(USER_EMAIL, email);
    }

    public static void updatePurchases(final Inventory result) {
        // Starts from the stored flags and only ORs bits in, so a tier already recorded is kept
        // even if this inventory does not report it.
        int newValue = getCurrentPurchases();
        // Only the highest tier found in the inventory is used, and it also sets the flags of
        // every lower tier: owning premium sets both premium and basic.
        if (result.hasPurchase("unlimited")) {
            newValue |= SKU_UNLIMITED_PURCHASED | SKU_PREMIUM_PURCHASED | SKU_BASIC_PURCHASED;
        } else if (result.hasPurchase("premium")) {
            newValue |= SKU_PREMIUM_PURCHASED | SKU_BASIC_PURCHASED;
        } else if (result.hasPurchase("basic")) {
            newValue |= SKU_BASIC_PURCHASED;
        }
        save(USER_PURCHASES, newValue);
    }

    private static int getCurrentPurchases() {
        // 0x000F & 0xFF0 evaluates to 0, so with nothing stored no tier flag is set.
        return getPrefs().getInt(USER_PURCHASES, 0x000F & 0xFF0);
    }

    public static boolean isUnlimitedPurchased() {
        // Debug builds report the unlimited tier as owned whatever the stored flags say; the
        // premium and basic checks have no such override.
        if (MusicAlarmApp.Config.DEBUG) {
            return true;
        }
        // x & mask is at most mask and equals it only when every mask bit is set, so the >= test
        // passes only when the whole mask is present.
        return (getCurrentPurchases() & SKU_UNLIMITED_PURCHASED) >= SKU_UNLIMITED_PURCHASED;
    }

    public static boolean isPremiumPurchased() {
        return (getCurrentPurchases() & SKU_PREMIUM_PURCHASED) >= SKU_PREMIUM_PURCHASED;
    }

    public static boolean isBasicPurchased() {
        return (getCurrentPurchases() & SKU_BASIC_PURCHASED) >= SKU_BASIC_PURCHASED;
    }

    /**
     * @param purchaseId Purchase ID or SKU
     */
    public static void updateNewItemPurchased(final String purchaseId) {
        // A null purchaseId throws NullPointerException at the switch, because a switch on a
        // String dereferences it.
        int newValue = getCurrentPurchases();
        // falls through: a higher tier also grants the lower ones
        switch (purchaseId) {
            case "unlimited":
                newValue |= SKU_UNLIMITED_PURCHASED;
            case "premium":
                newValue |= SKU_PREMIUM_PURCHASED;
            case "basic":
                newValue |= SKU_BASIC_PURCHASED;
                break;
            // An unknown id leaves the flags unchanged, but they are still saved again below.
            default:
                break;
        }
        save(USER_PURCHASES, newValue);
    }

    public static boolean hasTooltipOfflineMelodyBeenSeen() {
        return getPrefs().getBoolean(TOOLTIP_MELODY_IN_OFFLINE_MODE, false);
    }

    public static void onTooltipOfflineMelodySeen() {
        save(TOOLTIP_MELODY_IN_OFFLINE_MODE, true);
    }

    public static boolean haveSeenOnBoarding() {
        return getPrefs().getBoolean(USER_SEEN_ONBOARDING, false);
    }

    public static void onBoardingSeen() {
        save(USER_SEEN_ONBOARDING, true);
    }

    public static void resetOnBoarding() {
        save(USER_SEEN_ONBOARDING, false);
    }

    public static int getAlarmSortingOrder() {
        return getPrefs().getInt(ALARM_LIST_SORTING_ORDER, 0);
    }

    public static void setAlarmSortingOrder(final int value) {
        save(ALARM_LIST_SORTING_ORDER, value);
    }

    public static void setGraduallyIncreaseVolume(final boolean value) {
        save(GRADUAL_VOLUME, value);
    }

    public static void setRingInSilent(final boolean value) {
        save(PLAY_IN_SILENT, value);
    }

    public static void setShouldVibrate(final boolean value) {
        save(ALARM_VIBRATE, value);
    }

    public static boolean hasSpotifyPremium() {
        return getPrefs().getBoolean(HAS_SPOTIFY_PREMIUM, false);
    }

    public static void setSpotifyPremium(final boolean value) {
        save(HAS_SPOTIFY_PREMIUM, value);
    }

    public static boolean supportsNativeAppConnection() {
        return getPrefs().getBoolean(SUPPORTS_IN_APP_CONNECTION, false);
    }

    public static void setSupportsInAppConnection(final boolean value) {
        save(SUPPORTS_IN_APP_CONNECTION, value);
    }

    public static String getUserName() {
        return getPrefs().getString(USER_NAME, null);
    }

    /**
     * @return the stored install time, or now if none has been stored.
     */
    public static DateTime getInstallTime() {
        // -1 marks a missing value, and any stored value that is not above zero is treated the
        // same way.
        final long millis = getPrefs().getLong(APP_INSTALL_TIME, -1L);
        if (millis > 0L) {
            return new DateTime(millis);
        }
        // Without a stored time this returns the current moment and does not save it, so repeated
        // calls return different times until setInstallTime runs.
        return DateTime.now();
    }

    public static void setUserName(final String userName) {
        save(USER_NAME, userName);
    }

    public static void setInstallTime() {
        // Writes only when the key is absent, so calling this on every launch keeps the first
        // recorded time.
        if (!getPrefs().contains(APP_INSTALL_TIME)) {
            save(APP_INSTALL_TIME, DateTime.now().getMillis());
        }
    }

    public static boolean shouldShuffleMelody() {
        // Shuffle defaults to true through an inline literal, not a Defaults constant.
        return getPrefs().getBoolean(ALARM_SHUFFLE_MELODY, true);
    }

    public static void setShuffleMelody(final boolean value) {
        save(ALARM_SHUFFLE_MELODY, value);
    }

    /**
     * Fallback values for the getters when a key has never been written; times are in minutes and
     * periods in seconds, as the getters document.
     */
    private static class Defaults {
        public static final boolean EXPERIMENTAL_FEATURES = false;

        /**
         * Maximum volume the alarm is allowed to reach.
         */
        public static final int MAX_VOLUME = 70;
        /**
         * Nap time in minutes
         */
        public static final int NAP_TIME = 5 * 4;
        /**
         * Night time in minutes
         */
        public static final int NIGHT_TIME = 60 * 8;
        /**
         * Whether user wants the ringtone volume to gradually increase or not.
         */
        public static final boolean ALARM_GRADUAL_INCREASE = true;
        /**
         * Seconds interval between sound volume up steps.
         */
        public static final int ALARM_VOLUME_UP_PERIOD_SECONDS = 7;
        /**
         * If {@code true} the user wants the sound to ring when phone is in silent mode else {@code false}.
         */
        public static final boolean ALARM_PLAY_IN_SILENT = true;
        /**
         * With this default, uses12hFormat returns false until setUses12hFormat stores true.
         */
        public static final boolean ALARM_AM_PM = false;
        /**
         * Vibration length in seconds, returned by getVibrateSeconds when no value is stored.
         */
        public static final int ALARM_VIBRATE_TIME = 5;
        public static final boolean ALARM_VIBRATE = false;
    }
}
