package com.priritec.alarmlib.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.priritec.alarmlib.core.database.entity.Alarm;

import org.joda.time.DateTime;

/**
 * One row of the alarm list: a click on the row opens the alarm, a click on another view given
 * this holder as listener (the art) enables or disables it, a long click calls onLongClicked().
 * The show/hide hooks are for the app's row to draw the values.
 */
public class BaseAlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set by bind; null before the first bind, hence the Nullable old alarm in onBindingStart.
     */
    protected Alarm currentAlarm;
    protected BaseAlarmAdapter adapter;

    public BaseAlarmViewHolder(View itemView, BaseAlarmAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        // Both are set on the row itself; other views join by taking this holder as their click
        // listener.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    void bind(Alarm alarm) {
        // Runs before currentAlarm changes, so a recycled row's subclass still sees the previous
        // alarm (null on the first bind).
        onBindingStart(currentAlarm, alarm);
        currentAlarm = alarm;
        showAlarmTime(alarm.getHumanReadableDayTime());
        showAlarmDays(alarm.getHumanReadableDays());
        showRemainingAlarmTime(alarm.getHumanReadableTimeToNextAlarm());
        showIsRepeating(alarm.isRepeatWeekly());
        DateTime sleepNotify = alarm.getExactSleepNotifyTime();
        // Null means the alarm has no sleep notification; the hide hook must run so a recycled row
        // drops the previous alarm's time.
        if (sleepNotify != null) {
            showSleepNotifyTime(Alarm.getHumanReadableTime(sleepNotify));
        } else {
            hideSleepNotifyTime();
        }
        // The app's rows name the alarm by its own name, else by its melody.
        String name = TextUtils.isEmpty(alarm.getName()) ? alarm.getMelodyName() : alarm.getName();
        // Empty when the alarm has neither a name nor a melody name.
        if (TextUtils.isEmpty(name)) {
            hideAlarmName();
        } else {
            showAlarmName(name);
        }
        // Every bind resets to the normal look and icon, so a recycled row never keeps a previous
        // row's state.
        paintNormal();
        setNormalIcon(alarm);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the row itself counts as the art and toggles the alarm.
        if (view == itemView) {
            adapter.listener.onAlarmClick(currentAlarm);
        } else {
            adapter.onAlarmArtClicked(this);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The return value says whether the long click was used up; false leaves it to other
        // handling such as a context menu.
        return onLongClicked();
    }

    public boolean onLongClicked() {
        return false;
    }

    protected void onBindingStart(@Nullable Alarm oldAlarm, Alarm newAlarm) {
    }

    protected void hideSleepNotifyTime() {
    }

    protected void showSleepNotifyTime(String time) {
    }

    protected void showAlarmDays(String text) {
    }

    protected void showAlarmTime(String text) {
    }

    protected void showIsRepeating(boolean isRepeating) {
    }

    protected void showAlarmName(String text) {
    }

    protected void hideAlarmName() {
    }

    protected void showRemainingAlarmTime(String text) {
    }

    protected void setNormalIcon(Alarm alarm) {
    }

    protected void paintNormal() {
    }

    protected void paintRemove() {
    }

    protected void setRemoveIcon() {
    }

    protected void onSelectedForRemove(boolean selectedForRemoval) {
    }

    protected void onUnselectedForRemove(boolean selectedForRemoval) {
    }

    protected void onEnabled(Alarm alarm) {
    }

    protected void onDisabled(Alarm alarm) {
    }
}
