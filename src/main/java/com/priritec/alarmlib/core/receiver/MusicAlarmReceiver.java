/*
 * Broadcast receiver that hands a fired alarm to the library's configured alarm-received service.
 * It unpacks the Alarm from the incoming intent, repacks it into a new explicit intent, and starts
 * that service while holding a wake lock.
 */
package com.priritec.alarmlib.core.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;

public class MusicAlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        log("Alarm received");
        Intent alarmIntent = new Intent(context, MusicAlarmApp.LibClassesImpl.alarmReceivedClass);
        Alarm alarm = Alarm.unpackAlarm(intent);

        // A broadcast with no alarm that can be unpacked is dropped without starting the service.
        if (alarm != null) {
            log("Alarm: " + alarm);
            Alarm.packAlarm(alarmIntent, alarm);
            startWakefulService(context, alarmIntent);
        }
    }

    private void log(String message) {
        AlarmLog.log("MusicAlarmReceiver", message);
    }
}
