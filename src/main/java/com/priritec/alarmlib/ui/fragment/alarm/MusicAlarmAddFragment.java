package com.priritec.alarmlib.ui.fragment.alarm;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;

import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.ui.view.PririTecViewPager;
import com.wdullaer.materialdatetimepicker.Utils;

/**
 * Base class for fragments that add an alarm.
 */
public abstract class MusicAlarmAddFragment extends MusicAlarmBaseFragment {

    /**
     * Displays the given alarm in this fragment.
     *
     * @param alarm alarm to display.
     */
    public abstract void onDisplayNewAlarm(Alarm alarm);

    /**
     * Handles a melody picked by the user.
     *
     * @param selectedMelodyIntent intent with the selected melody.
     */
    public abstract void onNewMelodySelected(Intent selectedMelodyIntent);

    /**
     * @return always false.
     */
    public boolean hasNotSavedChanges() {
        // No unsaved state in the base class; subclasses that edit an alarm override this together
        // with createNotSavedDialog.
        return false;
    }

    /**
     * Does nothing by default; only meaningful when hasNotSavedChanges is overridden to return
     * true.
     */
    public void createNotSavedDialog(PririTecViewPager pager) {}

    protected void bounceView(View view) {
        // Pulses the view between 85% and 110% of its size, starting 300 ms after the call.
        ObjectAnimator animator = Utils.getPulseAnimator(view, 0.85f, 1.1f);
        animator.setStartDelay(300);
        animator.start();
    }
}
