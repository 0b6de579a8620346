/*
 * Decides when to show interstitial ads and the rating dialog from purchase and open-count
 * preferences, names the highest purchased tier, and checks whether given packages are installed.
 * The nested Alarm and Player groups wrap hasPackage with fixed package ids, except the premium
 * check, which reads a stored preference.
 */
package com.priritec.alarmlib.core.analytics;

import android.content.pm.PackageManager;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;

import java.util.Random;

public class UserAnalytics {

    private static final Random random = new Random();

    public static final boolean TESTING_AD_SERVICE = AlarmLog.DEBUG & false;

    public static boolean shouldDisplayInterstitial() {
        if (TESTING_AD_SERVICE) {
            return true;
        }
        if (PrefUtils.isBasicPurchased()) {
            return false;
        }
        // Without a basic purchase, nextInt(3) yields 0, 1 or 2, so on average one call in three
        // returns true.
        return random.nextInt(3) == 1;
    }

    public static String getPackagePurchasedName() {
        // Checked from the highest tier down, so a user flagged for both Unlimited and Basic
        // reports Unlimited.
        if (PrefUtils.isUnlimitedPurchased()) {
            return "Unlimited";
        }
        if (PrefUtils.isPremiumPurchased()) {
            return "Premium";
        }
        if (PrefUtils.isBasicPurchased()) {
            return "Basic";
        }
        return "None";
    }

    public static boolean shouldDisplayRateDialog() {
        // True on every fifth open while the dialog is allowed: counts 5 and 10 pass, 7 fails, and
        // a count of 0 also passes.
        return PrefUtils.canDisplayRateDialog() && PrefUtils.getTimesOpen() % 5 == 0;
    }

    public static boolean isBetaTester(String userName) {
        // Case-sensitive suffix check; a null name throws NullPointerException.
        return userName.endsWith("beta");
    }

    public static boolean hasPackage(String packageId) {
        PackageManager pm = MusicAlarmApp.getContext().getPackageManager();
        // NameNotFoundException is the normal not-installed answer; any other failure is logged
        // and also reported as not installed.
        try {
            pm.getPackageInfo(packageId, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            AlarmLog.log(e);
            return false;
        }
        return true;
    }

    public static class Alarm {

        public static boolean hasWakeify() {
            return hasPackage("com.example.wakeify");
        }

        public static boolean hasVeckify() {
            return hasPackage("com.wigwamlabs.veckify");
        }

        public static boolean hasAlarmify() {
            return hasPackage("com.example.spotifyalarm");
        }

        public static boolean hasSplarmify() {
            return hasPackage("com.spotify.tiny.splarmify");
        }

        public static boolean hasGoogleClock() {
            return hasPackage("com.google.android.deskclock");
        }

        public static boolean hasMornify() {
            return hasPackage("net.example.mornify");
        }

        public static boolean hasSpotOn() {
            return hasPackage("com.sasac.SpotOnAlarm");
        }

        public static boolean hasMyAlarm() {
            return hasPackage("com.kolmajor.alarm");
        }

        public static boolean hasSleepTimer() {
            return hasPackage("com.mobtower.spotify.timer");
        }

    }

    public static class Player {

        public static final String PACKAGE_SPOTIFY = "com.spotify.music";

        public static boolean hasSpotify() {
            return hasPackage(PACKAGE_SPOTIFY);
        }

        public static boolean hasSpotifyPremium() {
            return PrefUtils.hasSpotifyPremium();
        }

        public static boolean hasPoweramp() {
            return hasPackage("com.maxmpz.audioplayer");
        }

        public static boolean hasPowerampFull() {
            return hasPackage("com.maxmpz.audioplayer.unlock");
        }

    }

}
