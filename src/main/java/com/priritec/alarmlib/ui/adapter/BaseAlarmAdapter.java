package com.priritec.alarmlib.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.PrefUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stored alarms in the order PrefUtils.getAlarmSortingOrder() names (1: by time of day,
 * 2: newest added first, otherwise as stored); tells the listener whether the list is empty.
 */
public abstract class BaseAlarmAdapter<VH extends BaseAlarmViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnAlarmActionListener {
        void onAlarmClick(Alarm alarm);

        void onAlarmsEmpty();

        void onAlarmsNonEmpty();

        void onRemoveModeStarted();

        void onRemoveModeFinished();
    }

    final OnAlarmActionListener listener;
    private List<Alarm> alarms;

    /**
     * fetchAndRefresh runs here, so the listener hears empty or non-empty during construction and
     * must be ready by then.
     */
    public BaseAlarmAdapter(RecyclerView recyclerView, OnAlarmActionListener listener) {
        this.listener = listener;
        fetchAndRefresh();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(alarms.get(position));
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    public void fetchAndRefresh() {
        // Replaces the whole list; sort() then notifies the RecyclerView.
        alarms = AppStorage.getAllAlarms();
        sort();
        // Fires on every fetch, not only on a change, so the listener must cope with repeats.
        if (alarms.isEmpty()) {
            listener.onAlarmsEmpty();
        } else {
            listener.onAlarmsNonEmpty();
        }
    }

    public void sort() {
        // Read once per sort; a changed setting shows at the next sort call.
        final int order = PrefUtils.getAlarmSortingOrder();
        Collections.sort(alarms, new Comparator<Alarm>() {
            @Override
            public int compare(Alarm a, Alarm b) {
                if (order == 1) {
                    // Minutes since midnight: 7:30 gives 450 and 22:05 gives 1325; the days play
                    // no part, and equal times keep their order since Collections.sort is stable.
                    return (a.getHour() * 60 + a.getMinute()) - (b.getHour() * 60 + b.getMinute());
                }
                // Any value other than 1 or 2 sorts by ascending id.
                return order == 2 ? b.getId() - a.getId() : a.getId() - b.getId();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * AppStorage tells its listeners, so the list refreshes through fetchAndRefresh.
     */
    public void removeAlarm(Alarm alarm) {
        // Cancelled before the delete, so no scheduled alarm is left for a row that is gone.
        AlarmLib.cancelAlarm(alarm);
        AppStorage.deleteAlarm(alarm);
    }

    public void onAlarmArtClicked(BaseAlarmViewHolder holder) {
        Alarm alarm = holder.currentAlarm;
        // Disabling cancels first; enabling sets the flag before setAlarm, so setAlarm sees an
        // enabled alarm.
        if (alarm.isEnabled()) {
            AlarmLib.cancelAlarm(alarm);
            alarm.enabled(false);
        } else {
            alarm.enabled(true);
            AlarmLib.setAlarm(alarm);
        }
        // Stored either way, and AppStorage's listeners then see the change.
        AppStorage.update(alarm);
    }

    /**
     * The rows have no remove mode (a long press opens the context menu), so there is nothing
     * selected to remove and Back is never used here.
     */
    public void removeAlarms() {
    }

    /**
     * False lets the activity handle Back itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void releaseResources() {
    }
}
