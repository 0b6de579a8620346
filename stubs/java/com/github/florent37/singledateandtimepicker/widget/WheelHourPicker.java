// Stand-in for florent37 SingleDateAndTimePicker's WheelHourPicker (not served): an hour wheel, 0-23 or 1-12.
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class WheelHourPicker extends WheelPicker {

    public interface OnHourSelectedListener {
        void onHourSelected(WheelHourPicker picker, int position, int hours);

        void onHourCurrentScrolled(WheelHourPicker picker, int position, int hours);

        void onHourCurrentNewDay(WheelHourPicker picker);
    }

    private boolean amPm;
    /** In 12h mode the half of the day of the last default hour, which the reported hour keeps. */
    private boolean pm;
    private OnHourSelectedListener listener;

    public WheelHourPicker(Context context) {
        this(context, null);
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsAmPm(false);
    }

    public void setIsAmPm(boolean isAmPm) {
        int hours = hourOfDay(getSelectedPosition());
        amPm = isAmPm;
        List<String> items = new ArrayList<>();
        for (int i = 0; i < (amPm ? 12 : 24); i++) items.add(String.valueOf(hours(i)));
        setItems(items, position(hours));
    }

    public void setDefaultHour(int hourOfDay) {
        pm = hourOfDay >= 12;
        setSelectedPosition(position(hourOfDay));
    }

    public void setOnHourSelectedListener(OnHourSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects this hour as a finished scroll would (0-23, or 1-12 in 12h mode). */
    public void scrollTo(int hours) {
        selectPosition(position(hours));
    }

    /** The hour shown at a position: 0-23, or 1-12 in 12h mode. */
    private int hours(int position) {
        return amPm ? position + 1 : position;
    }

    /** The hour of day reported for a position: in 12h mode it stays in the default hour's half. */
    private int hourOfDay(int position) {
        return amPm ? hours(position) % 12 + (pm ? 12 : 0) : position;
    }

    private int position(int hourOfDay) {
        if (!amPm) return ((hourOfDay % 24) + 24) % 24;
        int hours12 = hourOfDay % 12;
        return (hours12 == 0 ? 12 : hours12) - 1;
    }

    @Override
    protected void onItemSelected(int position) {
        if (listener != null) listener.onHourSelected(this, position, hourOfDay(position));
    }

    @Override
    protected void onItemScrolled(int position) {
        if (listener != null) listener.onHourCurrentScrolled(this, position, hourOfDay(position));
    }

    @Override
    protected void onWrapped() {
        if (listener != null) listener.onHourCurrentNewDay(this);
    }
}
