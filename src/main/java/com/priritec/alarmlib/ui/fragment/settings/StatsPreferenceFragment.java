/*
 * Shows alarm counts on the statistics settings screen. onCreate requests the statistics from
 * AlarmLib with this fragment as the listener. A successful load writes the total and active
 * counts as preference summaries; a failure is shown as a toast and logged.
 */
package com.priritec.alarmlib.ui.fragment.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.priritec.alarmlib.R;
import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.stats.AlarmStats;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.AlarmToast;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.activity.AlarmPreferenceActivity;

public class StatsPreferenceFragment extends PreferenceFragment implements AlarmLib.StatsListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_stats);

        AlarmLib.fetchStats(this);

        ((AlarmPreferenceActivity) getActivity()).updateHeader(getString(R.string.preference_header_statistics));
    }

    @Override
    public void onStatsLoaded(AlarmStats stats) {
        findPreference(PrefUtils.STATS_TOTAL_ALARMS).setSummary(String.valueOf(stats.totalAlarms));
        findPreference(PrefUtils.STATS_ACTIVE_ALARMS).setSummary(String.valueOf(stats.activeAlarms));
    }

    @Override
    public void onStatsLoadFails(Exception e) {
        // On failure the summaries stay as the XML resource defines them, and only the exception's
        // localized message reaches the user.
        AlarmToast.toast(getActivity(), e.getLocalizedMessage());
        AlarmLog.log(e);
    }
}
