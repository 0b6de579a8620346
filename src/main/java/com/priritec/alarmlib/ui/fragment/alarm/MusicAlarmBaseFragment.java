package com.priritec.alarmlib.ui.fragment.alarm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.ui.activity.MusicAlarmMainActivity;

/**
 * Base class for fragments displayed in MusicAlarmMainActivity.
 */
public abstract class MusicAlarmBaseFragment extends Fragment {

    private static final String TAG = "MusicAlarmBaseFragment.";

    /**
     * Cached host activity; stays null when the fragment is hosted elsewhere, so callers of
     * getMusicAlarmActivity must handle null.
     */
    private MusicAlarmMainActivity activity;

    /**
     * Called when the back button is pressed.
     *
     * @return true if the back press was handled, false otherwise
     */
    public abstract boolean backPressed();

    /**
     * Called when this fragment comes to the foreground.
     */
    public abstract boolean onForeground();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checks getActivity() but casts context; both refer to the host activity once attached.
        if (this.getActivity() instanceof MusicAlarmMainActivity) {
            this.activity = (MusicAlarmMainActivity) context;
        }

        AlarmLog.log(getLogTag(), TAG + "onAttach: " + activity + " context: " + getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        AlarmLog.log(getLogTag(), TAG + "onDetach: " + activity + " context: " + getContext());

        // Cleared on detach so the fragment does not keep the old activity after being removed or
        // across recreation.
        activity = null;
    }

    private String getLogTag() {
        // Adds the identity hash so log lines from different instances of the same fragment class
        // can be told apart.
        return TAG + this.getClass().getSimpleName() + System.identityHashCode(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Re-reads the activity here as well, so the cached value follows the current host after
        // state restore.
        if (getActivity() instanceof MusicAlarmMainActivity) {
            this.activity = (MusicAlarmMainActivity) getActivity();
        }

        AlarmLog.log(getLogTag(), TAG + "onViewStateRestored: " + activity + " context: " + getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        AlarmLog.log(getLogTag(), TAG + "onResume: " + activity + " context: " + getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AlarmLog.log(getLogTag(), TAG + "onSaveInstanceState: " + activity + " context: " + getContext());
    }

    /**
     * Returns the {@link com.priritec.alarmlib.ui.activity.MusicAlarmMainActivity} containing this fragment.
     *
     * @return activity containing this fragment, or null if not attached to one
     */
    public MusicAlarmMainActivity getMusicAlarmActivity() {
        AlarmLog.log(getLogTag(), TAG + "getMusicAlarmActivity: " + activity + " context: " + getContext());
        return this.activity;
    }
}
