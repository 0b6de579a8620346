package com.priritec.spotify.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.github.florent37.singledateandtimepicker.widget.WheelPicker;

import java.util.Arrays;

/**
 * AM/PM wheel of the add alarm screen, shown in the 12-hour format.
 */
public class SpotifyWheelAmPmPicker extends WheelPicker {

    public interface OnAmPmSelectedListener {
        void onAmSelected(SpotifyWheelAmPmPicker picker);

        void onPmSelected(SpotifyWheelAmPmPicker picker);
    }

    private OnAmPmSelectedListener listener;

    public SpotifyWheelAmPmPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only two items; a cyclic wheel would wrap from PM back to AM.
        cyclic = false;
        // Position 0 is AM and 1 is PM. setFromHour, scrollTo and onItemSelected all rely on this
        // order.
        setItems(Arrays.asList("AM", "PM"), 0);
    }

    public void setOnAmPmSelectedListener(OnAmPmSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows AM for hours 0-11 and PM for 12-23, without calling the listener. */
    public void setFromHour(int hourOfDay) {
        // Example: hour 0 gives AM, hour 12 gives PM.
        setSelectedPosition(hourOfDay < 12 ? 0 : 1);
    }

    /** Selects AM or PM as a finished scroll would. */
    public void scrollTo(boolean pm) {
        selectPosition(pm ? 1 : 0);
    }

    @Override
    protected void onItemSelected(int position) {
        if (listener == null) return;
        if (position == 0) {
            listener.onAmSelected(this);
        } else {
            listener.onPmSelected(this);
        }
    }

    /**
     * Scroll progress and wrapping carry nothing for an AM/PM choice.
     */
    @Override
    protected void onItemScrolled(int position) {
    }

    @Override
    protected void onWrapped() {
    }
}
