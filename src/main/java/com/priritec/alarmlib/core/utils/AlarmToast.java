/*
 * Wraps Android toasts. The two toast methods show a long toast and do nothing when the context is
 * null. toastShowAlarmTime builds its message from the alarm's time until it next rings.
 */
package com.priritec.alarmlib.core.utils;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.R;
import com.priritec.alarmlib.core.database.entity.Alarm;

/**
 * Offers a developer friendlier interface to toasts.
 */
public class AlarmToast {

    @MainThread
    public static void toast(final Context context, final String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    @MainThread
    public static void toast(final Context context, final @StringRes int msgId) {
        if (context != null) {
            Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
        }
    }

    @MainThread
    public static void toastShowAlarmTime(final Alarm alarm) {

        final Context context = MusicAlarmApp.getContext();
        // Compares the current thread with the main looper's thread, so a call from any other
        // thread shows nothing at all.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            toast(context, context.getString(R.string.toast_time_to_next_alarm,
                    alarm.getHumanReadableTimeToNextAlarm()));
        }
    }
}
