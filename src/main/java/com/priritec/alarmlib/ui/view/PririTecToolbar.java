/*
 * Abstract toolbar base that routes drawer, back, menu, alarm-removal and alarm-name events to one
 * DrawerToggleCallbacks listener held by the hosting screen. The host registers that listener
 * through setDrawerListener. Subclasses supply how an alarm's values are shown, how the entered
 * name is read and what confirming does.
 */
package com.priritec.alarmlib.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.priritec.alarmlib.core.database.entity.Alarm;

public abstract class PririTecToolbar extends Toolbar {


    /**
     * Null until setDrawerListener runs and null again after detaching, so subclasses firing
     * callbacks can meet a null listener.
     */
    protected DrawerToggleCallbacks listener;

    public interface DrawerToggleCallbacks {
        void onDrawerToggleClicked();

        void onAlarmNameConfirmed(String enteredName);

        void onBackClicked();

        void onMenuClicked(View v);

        void onRemoveAlarmsClicked();
    }


    public PririTecToolbar(Context context) {
        super(context);
    }

    public PririTecToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PririTecToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawerListener(DrawerToggleCallbacks listener) {
        this.listener = listener;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the host reference once the view leaves its window; a reattached toolbar stays
        // silent until the listener is set again.
        listener = null;
    }

    public abstract void updateAlarmValues(Alarm targetAlarm);

    public abstract String getAlarmName();

    public abstract void alarmConfirmed();


}
