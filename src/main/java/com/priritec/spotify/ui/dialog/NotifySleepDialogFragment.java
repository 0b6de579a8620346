/*
 * Shows a dialog where the user picks a sleep notification time. The time starts from one passed
 * in the arguments, or else a default taken from the night-time preferences. onCreate settles the
 * initial time and onCreateView binds the views and shows it. Tapping the label opens a 24-hour
 * time picker whose result replaces the time and redraws the label. Done hands the current time to
 * the listener, "don't notify" hands it null, and cancel only dismisses; the listener lives only
 * in a field, so withListener must be called on each instance.
 */
package com.priritec.spotify.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.core.utils.ViewUtils;
import com.priritec.alarmlib.ui.dialog.PririTecDialogFragmentCompat;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmBaseFragment;
import com.priritec.spotify.R;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.DateTime;

import java.io.Serializable;

public class NotifySleepDialogFragment extends PririTecDialogFragmentCompat implements TimePickerDialog.OnTimeSetListener {
    /**
     * Callback for the user's choice; the argument is the chosen time, or null when the user
     * declines notification.
     */
    public interface OnSleepNotifyTimeListener {
        void onSleepNotifyTimeSelected(DateTime dateTime);
    }

    private OnSleepNotifyTimeListener listener;
    @BindView(R.id.textHeader)
    TextView textHeader;
    @BindView(R.id.textSleepNotifyLabel)
    Button textSleepNotify;
    @BindView(R.id.imgSleepNotify)
    ImageView imgSleepNotify;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.btnDontNotify)
    Button btnDontNotify;
    /**
     * Time shown in the label and returned by Done; it is not null after onCreate, since both
     * missing-argument paths fall back to defaultTime.
     */
    private DateTime time;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only here, so args must be called before the fragment is created for
        // its value to be used.
        if (getArguments() == null) {
            time = defaultTime();
        } else {
            Serializable timeSerializable = getArguments().getSerializable("datetime");

            if (timeSerializable == null) {
                time = defaultTime();
            } else {
                time = (DateTime) timeSerializable;
            }
        }
    }

    /**
     * Goes back from now by the configured night duration; for example, with 8 hours 30 minutes
     * configured at 23:00, it gives 14:30 the same day.
     */
    private DateTime defaultTime() {
        return DateTime.now().minusHours(PrefUtils.getNightTimeHours()).minusMinutes(PrefUtils.getNightTimeMinutes());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notify_sleep, container, false);
        ButterKnife.bind(this, view);

        ViewUtils.defaultFont(textHeader);
        ViewUtils.defaultFont(textSleepNotify);
        ViewUtils.defaultFont(btnCancel);
        ViewUtils.defaultFont(btnDone);
        ViewUtils.defaultFont(btnDontNotify);

        renderTime(time);

        // Loading the drawable can run out of memory; the error is logged and the image stays
        // empty so the dialog still opens.
        try {
            imgSleepNotify.setImageResource(R.drawable.mask);
        } catch (OutOfMemoryError ex) {
            AlarmLog.log(ex);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    /**
     * Shows through the given fragment's manager with no tag and returns this so calls can be
     * chained.
     */
    public NotifySleepDialogFragment show(MusicAlarmBaseFragment fragment) {
        show(fragment.getFragmentManager(), null);
        return this;
    }

    @OnClick({R.id.textSleepNotifyLabel, R.id.btnDone, R.id.btnDontNotify, R.id.btnCancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDone:
                if (listener != null) {
                    listener.onSleepNotifyTimeSelected(time);
                }

                dismiss();
                break;

            case R.id.btnDontNotify:
                if (listener != null) {
                    // Null tells the listener that no sleep notification should be set.
                    listener.onSleepNotifyTimeSelected(null);
                }

                dismiss();
                break;

            case R.id.textSleepNotifyLabel:
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(NotifySleepDialogFragment.this, time.getHourOfDay(), time.getMinuteOfHour(), true);
                timePickerDialog.setAccentColor(ContextCompat.getColor(getContext(), R.color.ColorPrimary));
                // The picker is shown on the activity's manager, not this dialog's, and reports
                // back through onTimeSet on this fragment.
                timePickerDialog.show(getActivity().getFragmentManager(), "dialog");
                break;

            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Builds today's date at the picked hour and minute with seconds and milliseconds zeroed;
        // the date part of the previous time is not kept.
        time = new DateTime().withTime(hourOfDay, minute, 0, 0);
        renderTime(time);
    }


    private void renderTime(DateTime dateTime) {
        textSleepNotify.setText(Alarm.getHumanReadableTime(dateTime));
    }


    public NotifySleepDialogFragment withListener(OnSleepNotifyTimeListener listener) {
        this.listener = listener;
        return this;
    }

    public NotifySleepDialogFragment args(DateTime time) {
        // Reuses any existing argument bundle so other entries survive, then stores the time under
        // the key that onCreate reads.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putSerializable("datetime", time);
        this.setArguments(args);
        return this;
    }
}
