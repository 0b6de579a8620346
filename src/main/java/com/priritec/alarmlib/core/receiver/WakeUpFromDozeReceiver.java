package com.priritec.alarmlib.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priritec.alarmlib.core.utils.AlarmLog;

/**
 * Target of the wake-up alarm that brings the device out of doze ahead of an alarm; waking is all it
 * is for.
 */
public class WakeUpFromDozeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logging only; the alarm's delivery is what wakes the device, so nothing else has to run.
        AlarmLog.log("WakeUpFromDozeReceiver", "Woken up from doze");
    }
}
