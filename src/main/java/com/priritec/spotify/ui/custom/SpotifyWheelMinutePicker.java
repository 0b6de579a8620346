/*
 * A WheelPicker with sixty two-digit minute labels that passes selection, scroll and wrap events
 * to one optional listener. Because item i holds minute i, the position doubles as the minute
 * value.
 */
package com.priritec.spotify.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.github.florent37.singledateandtimepicker.widget.WheelPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Minute wheel (00-59) of the add alarm screen, beside the library's hour wheel.
 */
public class SpotifyWheelMinutePicker extends WheelPicker {

    public interface OnMinuteSelectedListener {
        void onMinuteSelected(SpotifyWheelMinutePicker picker, int position, int minutes);

        void onMinuteCurrentScrolled(SpotifyWheelMinutePicker picker, int position, int minutes);

        void onMinuteScrolledNewHour(SpotifyWheelMinutePicker picker);
    }

    private OnMinuteSelectedListener listener;

    public SpotifyWheelMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> items = new ArrayList<>();
        // With Locale.US, %02d gives two padded ASCII digits whatever the device locale: 5 becomes
        // "05" and 59 stays "59".
        for (int i = 0; i < 60; i++) items.add(String.format(Locale.US, "%02d", i));
        setItems(items, 0);
    }

    public void setOnMinuteSelectedListener(OnMinuteSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The minute is used directly as the item position, so only 0 to 59 are valid.
     */
    public void setDefaultMinute(int minute) {
        setSelectedPosition(minute);
    }

    /** Selects this minute as a finished scroll would. */
    public void scrollTo(int minute) {
        selectPosition(minute);
    }

    @Override
    protected void onItemSelected(int position) {
        // The position is passed twice because it equals the minute: position 7 shows "07" and
        // reports 7.
        if (listener != null) listener.onMinuteSelected(this, position, position);
    }

    @Override
    protected void onItemScrolled(int position) {
        // Reports the item under the wheel while it is still moving, before any selection.
        if (listener != null) listener.onMinuteCurrentScrolled(this, position, position);
    }

    @Override
    protected void onWrapped() {
        // Forwarded as a new-hour event. What a wrap does to the hour is left to the listener.
        if (listener != null) listener.onMinuteScrolledNewHour(this);
    }
}
