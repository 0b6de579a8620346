package com.priritec.alarmlib.ui.fragment.alarm;

/**
 * Base class for fragments displaying a list of alarms.
 */
public abstract class MusicAlarmListFragment extends MusicAlarmBaseFragment {

    /**
     * Sorts alarms by date.
     */
    public abstract void sortByDate();

    /**
     * Sorts alarms by time.
     */
    public abstract void sortByTime();

    /**
     * Removes all alarms from the list in the UI.
     */
    public abstract void removeAlarms();

    /**
     * Called when the list of alarms becomes empty.
     */
    public abstract void onAlarmsEmpty();

    /**
     * Called when the list of alarms is not empty.
     */
    public abstract void onAlarmsNonEmpty();
}
