/*
 * Weekday picker for an alarm. The caller chains args, withListener and show; onCreate then reads
 * the alarm back from the arguments, and initView mirrors it onto seven day check boxes and a
 * weekly-repeat switch. Each later check change is written straight into the dialog's own alarm,
 * which is what the listener receives.
 */
package com.priritec.spotify.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.ui.dialog.PririTecDialogFragmentCompat;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmBaseFragment;
import com.priritec.spotify.R;

/**
 * Dialog for picking the weekdays an alarm repeats on; edits are made on a copy of the alarm passed
 * in through args, which Done hands to the listener and Cancel drops.
 */
public class DayPickerDialogFragment extends PririTecDialogFragmentCompat implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.check_monday) CheckBox checkMonday;
    @BindView(R.id.check_tuesday) CheckBox checkTuesday;
    @BindView(R.id.check_wednesday) CheckBox checkWednesday;
    @BindView(R.id.check_thursday) CheckBox checkThursday;
    @BindView(R.id.layoutMonThu) LinearLayout layoutMonThu;
    @BindView(R.id.check_friday) CheckBox checkFriday;
    @BindView(R.id.check_saturday) CheckBox checkSaturday;
    @BindView(R.id.check_sunday) CheckBox checkSunday;
    @BindView(R.id.check_alarm_repeating) SwitchCompat checkAlarmRepeating;

    /**
     * Held only in memory and not in the arguments, so a recreated dialog has no listener and Done
     * then only dismisses. onDestroy clears it.
     */
    private OnAlarmDaysUpdatedListener listener;
    /**
     * The working alarm that every check change edits; it is set in onCreate.
     */
    private Alarm alarm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // args must have been called before the dialog is created. With no arguments this throws,
        // and arguments without an alarm entry fail with a NullPointerException on copy().
        if(bundle == null) {
            throw new IllegalStateException("No alarm set");
        }
        // Read back from the arguments, so the alarm survives the fragment being recreated; the
        // copy keeps the caller's alarm untouched until Done.
        alarm = ((Alarm) bundle.getSerializable("alarm")).copy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_repeating_settings, container, false);
        ButterKnife.bind(this, v);
        initView();
        return v;
    }

    private void initView() {
        // The checked states are set before any listener is attached. onCheckedChanged toggles
        // days with switchDay instead of setting them, so attaching the listeners first would make
        // these calls flip every day that is already on. For example, a Monday-only alarm would
        // come back with Monday off.
        checkAlarmRepeating.setChecked(alarm.isRepeatWeekly());
        checkMonday.setChecked(alarm.isDayChecked(Alarm.MONDAY));
        checkTuesday.setChecked(alarm.isDayChecked(Alarm.TUESDAY));
        checkWednesday.setChecked(alarm.isDayChecked(Alarm.WEDNESDAY));
        checkThursday.setChecked(alarm.isDayChecked(Alarm.THURSDAY));
        checkFriday.setChecked(alarm.isDayChecked(Alarm.FRIDAY));
        checkSaturday.setChecked(alarm.isDayChecked(Alarm.SATURDAY));
        checkSunday.setChecked(alarm.isDayChecked(Alarm.SUNDAY));
        checkAlarmRepeating.setOnCheckedChangeListener(this);
        checkMonday.setOnCheckedChangeListener(this);
        checkTuesday.setOnCheckedChangeListener(this);
        checkWednesday.setOnCheckedChangeListener(this);
        checkThursday.setOnCheckedChangeListener(this);
        checkFriday.setOnCheckedChangeListener(this);
        checkSaturday.setOnCheckedChangeListener(this);
        checkSunday.setOnCheckedChangeListener(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
    
    /**
     * Shows the dialog with the calling fragment's manager and no tag. Returning this allows new
     * DayPickerDialogFragment().args(alarm).withListener(l).show(f).
     */
    public DayPickerDialogFragment show(MusicAlarmBaseFragment fragment) {
        show(fragment.getFragmentManager(), null);
        return this;
    }

    public DayPickerDialogFragment withListener(OnAlarmDaysUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Keeps any existing arguments bundle and replaces only the alarm entry. It stores the
     * caller's alarm, which onCreate later copies, so this call must come before show.
     */
    public DayPickerDialogFragment args(Alarm alarm) {
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        }
        b.putSerializable("alarm", alarm);
        setArguments(b);
        return this;
    }

    @OnClick({R.id.btnCancel, R.id.btnDone, R.id.check_alarm_repeating})
    public void onClick(View v) {
        // The repeat switch is also routed here but matches no case; its state change is handled
        // in onCheckedChanged instead.
        switch (v.getId()){
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnDone:
                if(listener != null){
                    // The listener gets the copy that the check boxes changed.
                    listener.onAlarmDaysUpdated(alarm);
                }
                // Cancel only dismisses; its day changes stay on the copy and are dropped.
                dismiss();
                break;
        }
    }

    /**
     * Day boxes ignore isChecked and toggle the day, which keeps the alarm and the box in step
     * only while each callback is a real flip of that box. The repeat switch instead sets its flag
     * to isChecked directly.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // days are numbered 1 (Monday) to 7 (Sunday)
        switch (compoundButton.getId()){
            case R.id.check_monday:
                alarm.switchDay(Alarm.MONDAY);
                 break;
            case R.id.check_tuesday:
                alarm.switchDay(Alarm.TUESDAY);
                break;
            case R.id.check_wednesday:
                alarm.switchDay(Alarm.WEDNESDAY);
                break;
            case R.id.check_thursday:
                alarm.switchDay(Alarm.THURSDAY);
                break;
            case R.id.check_friday:
                alarm.switchDay(Alarm.FRIDAY);
                break;
            case R.id.check_saturday:
                alarm.switchDay(Alarm.SATURDAY);
                break;
            case R.id.check_sunday:
                alarm.switchDay(Alarm.SUNDAY);
                break;
            case R.id.check_alarm_repeating:
                alarm.setRepeatWeekly(isChecked);
                break;
        }
    }

    /**
     * Called with the edited alarm when Done is tapped, before the dialog dismisses.
     */
    public interface OnAlarmDaysUpdatedListener {
        void onAlarmDaysUpdated(Alarm alarm);
    }
}
