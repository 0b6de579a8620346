/*
 * Shows the alarm settings screen and gates parts of it behind purchases. setValues enables the
 * premium-only entries according to the premium purchase, writes the current nap and night times
 * as summaries, and registers this fragment as the click listener. onPreferenceClick routes each
 * click by key. The three checkbox options pass through a check that reverts the toggle and offers
 * premium when it is not owned. The two time entries require the basic package and otherwise open
 * a 24-hour picker, whose result is stored and followed by another setValues call.
 */
package com.priritec.alarmlib.ui.fragment.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.R;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.activity.AlarmPreferenceActivity;
import com.priritec.alarmlib.ui.dialog.UnlockFunctionalityDialogFragment;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/**
 * Shows alarm preferences: gradual volume, playing in silent mode, vibration and the default nap and night times.
 *
 * @see 	android.preference.PreferenceFragment
 */
public class AlarmPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Both the nap and the night picker are shown under this same fragment tag.
     */
    private static final String PICKER_DIALOG = "picker_dialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_alarm);

        setValues();
    }

    private void setValues() {
        findPreference(PrefUtils.GRADUAL_VOLUME).setOnPreferenceClickListener(this);
        // These entries are enabled only when premium is owned, and the state is re-evaluated each
        // time setValues runs, including after every picker change.
        findPreference(PrefUtils.GRADUAL_VOLUME_PERIOD).setEnabled(PrefUtils.isPremiumPurchased());
        findPreference(PrefUtils.ALARM_MAX_VOLUME).setEnabled(PrefUtils.isPremiumPurchased());
        findPreference(PrefUtils.PLAY_IN_SILENT).setOnPreferenceClickListener(this);
        findPreference(PrefUtils.ALARM_VIBRATE).setOnPreferenceClickListener(this);
        findPreference(PrefUtils.ALARM_VIBRATE_PERIOD).setEnabled(PrefUtils.isPremiumPurchased());

        Preference napTimePreference = findPreference(PrefUtils.NAP_TIME);
        // Summaries are formatted from the stored values through Alarm.hrTime and are rewritten
        // here after every time change.
        napTimePreference.setSummary(Alarm.hrTime(PrefUtils.getNapTime()));
        napTimePreference.setOnPreferenceClickListener(this);

        Preference nightTimePreference = findPreference(PrefUtils.NIGHT_TIME);
        nightTimePreference.setSummary(Alarm.hrTime(PrefUtils.getNightTime()));
        nightTimePreference.setOnPreferenceClickListener(this);

        ((AlarmPreferenceActivity) getActivity()).updateHeader(getString(R.string.preference_header_alarm_settings));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (PrefUtils.GRADUAL_VOLUME.equals(preference.getKey())) {
            StatsLogger.log("settings_gradual");
            // Returns the check's result, so a locked option reports the click as handled, while
            // an unlocked one returns false.
            return unlockCheckBoxPremiumPreferenceCheck((CheckBoxPreference) preference);
        } else if (PrefUtils.PLAY_IN_SILENT.equals(preference.getKey())) {
            StatsLogger.log("settings_silent");
            return unlockCheckBoxPremiumPreferenceCheck((CheckBoxPreference) preference);
        } else if (PrefUtils.ALARM_VIBRATE.equals(preference.getKey())) {
            StatsLogger.log("settings_vibrate");
            return unlockCheckBoxPremiumPreferenceCheck((CheckBoxPreference) preference);
        } else if (PrefUtils.NAP_TIME.equals(preference.getKey())) {
            StatsLogger.log("settings_nap_time");
            // Without the basic package, the click is consumed by showing the basic unlock dialog
            // and no picker opens.
            if (!PrefUtils.isBasicPurchased()) {
                UnlockFunctionalityDialogFragment.unlockBasic().show(getFragmentManager());
                return true;
            }

            // The stored nap time is split into hours and minutes for the picker, so a value of
            // 450 gives hour 7 and minute 30; the final true selects 24-hour mode. On confirmation
            // the new time is saved and setValues refreshes the summary.
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                    PrefUtils.setNapTime(hourOfDay, minute);
                    setValues();
                }
            }, PrefUtils.getNapTime() / 60, PrefUtils.getNapTime() % 60, true);
            timePickerDialog.setAccentColor(ContextCompat.getColor(getActivity().getApplicationContext(), MusicAlarmApp.StaticAssets.COLOR_PRIMARY));
            timePickerDialog.show(getFragmentManager(), PICKER_DIALOG);
            return true;
        } else if (PrefUtils.NIGHT_TIME.equals(preference.getKey())) {
            StatsLogger.log("settings_night_time");
            if (!PrefUtils.isBasicPurchased()) {
                UnlockFunctionalityDialogFragment.unlockBasic().show(getFragmentManager());
                return true;
            }

            // Same flow as the nap time, but reading and writing the night time instead.
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                    PrefUtils.setNightTime(hourOfDay, minute);
                    setValues();
                }
            }, PrefUtils.getNightTime() / 60, PrefUtils.getNightTime() % 60, true);
            timePickerDialog.setAccentColor(ContextCompat.getColor(getActivity().getApplicationContext(), MusicAlarmApp.StaticAssets.COLOR_PRIMARY));
            timePickerDialog.show(getFragmentManager(), PICKER_DIALOG);
            return true;
        }

        return false;
    }

    /**
     * The framework toggles a checkbox before it calls click listeners. In debug builds the new
     * state is always kept. Without premium, this shows the premium unlock dialog and flips the
     * box back, so a box that went from off to on returns to off, and the click is reported as
     * handled. With premium, the box keeps the state the click gave it and false is returned.
     */
    private boolean unlockCheckBoxPremiumPreferenceCheck(CheckBoxPreference checkBoxPreference) {
        if (MusicAlarmApp.Config.DEBUG) {
            return true;
        }

        if (!PrefUtils.isPremiumPurchased()) {
            UnlockFunctionalityDialogFragment.unlockPremium().show(getFragmentManager());
            checkBoxPreference.setChecked(!checkBoxPreference.isChecked());
            return true;
        } else {
            checkBoxPreference.setChecked(checkBoxPreference.isChecked());
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
