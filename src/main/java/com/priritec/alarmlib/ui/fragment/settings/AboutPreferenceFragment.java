/*
 * Fills the About settings screen from an XML preference resource and wires up its clickable
 * entries. onCreate shows the installed version name, and the app name with a year. Rate and share
 * clicks go through this fragment's onPreferenceClick, which dispatches on the preference key.
 * Issue reporting uses its own listener, which opens an email composer. Each handled click logs an
 * analytics event before starting an activity.
 */
package com.priritec.alarmlib.ui.fragment.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.R;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.activity.AlarmPreferenceActivity;

import org.joda.time.DateTime;

/**
 * Shows information about the application: version, rating in the store, sharing and issue reporting.
 *
 * @see 	android.preference.PreferenceFragment
 */
public class AboutPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_about);

        MusicAlarmApp musicAlarmApp = MusicAlarmApp.getInstance();
        String musicAlarmName = MusicAlarmApp.StaticAssets.APP_NAME;

        // If the package lookup fails, the error is only logged and the version entry keeps
        // whatever summary the XML resource gives it.
        try {
            Preference versionPref = findPreference(PrefUtils.ABOUT_VERSION);
            versionPref.setSummary(musicAlarmApp.getPackageManager().getPackageInfo(musicAlarmApp.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AlarmLog.log(e);
        }

        Preference about_rate = findPreference(PrefUtils.ABOUT_RATE_APP);
        about_rate.setOnPreferenceClickListener(this);

        Preference share = findPreference(PrefUtils.ABOUT_SHARE);
        share.setOnPreferenceClickListener(this);

        Preference app_name_preference = findPreference(PrefUtils.ABOUT_APP_NAME);
        app_name_preference.setTitle(musicAlarmName);
        // Takes the year of the date ten days before now, so during the first ten days of a year
        // the summary still shows the previous year.
        app_name_preference.setSummary("@" + DateTime.now().minusDays(10).getYear());

        findPreference(PrefUtils.ABOUT_REPORT_ISSUE).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                StatsLogger.log("settings_issue");

                // The recipient and the localized subject travel as extras, and the same subject
                // doubles as the chooser title.
                Intent Email = new Intent(Intent.ACTION_SENDTO);
                Email.setData(Uri.parse("mailto:")); // only email apps should handle this
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@alarm-app.example"});
                String subject = getString(R.string.error_report_issue);
                Email.putExtra(Intent.EXTRA_SUBJECT, subject);
                startActivity(Intent.createChooser(Email, subject));

                return true;
            }
        });

        ((AlarmPreferenceActivity) getActivity()).updateHeader(getString(R.string.preference_header_about));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The same store web link is used in the share text and as the fallback when no app can
        // open the market URI.
        String packageName = MusicAlarmApp.getInstance().getPackageName();
        String link = "http://play.google.com/store/apps/details?id=" + packageName;
        String musicAlarmName = MusicAlarmApp.StaticAssets.APP_NAME;

        // Keys not matched here return false, leaving the click to default handling; the issue
        // entry never reaches this method because it has its own listener.
        if (PrefUtils.ABOUT_SHARE.equals(preference.getKey())) {
            StatsLogger.log("settings_share");
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_about_share_title, musicAlarmName));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_about_share_content, musicAlarmName, link));
            sendIntent.setType("text/plain");
            // The chooser lets the user pick any app that accepts plain text, with a subject and
            // body that both include the app name.
            startActivity(Intent.createChooser(sendIntent, "Let your friends know about " + MusicAlarmApp.StaticAssets.APP_NAME));

            return true;
        } else if (PrefUtils.ABOUT_RATE_APP.equals(preference.getKey())) {
            StatsLogger.log("settings_rate_on_gp");
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // FLAG_ACTIVITY_NEW_DOCUMENT and FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET share the same value
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    : Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            // NO_HISTORY drops the store activity once the user leaves it, and MULTIPLE_TASK
            // together with the document or task-reset flag opens the store in its own task.
            goToMarket.addFlags(flags);

            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // Devices without an app that handles the market scheme get the store's web page
                // in a browser instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }

            return true;
        }

        return false;
    }
}
