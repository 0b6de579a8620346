/*
 * Broadcast receiver that posts a notice telling the user when their alarm will ring. It unpacks
 * the Alarm from the intent and drops the broadcast if the alarm has no next fire time. It also
 * drops it if the broadcast arrives more than a second before the sleep-notify time. Otherwise it
 * posts a notification showing the alarm's time, keyed by the alarm's id.
 */
package com.priritec.alarmlib.core.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.priritec.alarmlib.R;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;

import org.joda.time.DateTime;

public class SleepTimeReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        log("Sleep time received");

        // The alarm is used without a null check, so the intent must carry one.
        Alarm alarm = Alarm.unpackAlarm(intent);
        log(alarm.toString());

        if (alarm.getNextAlarmDateTime() == null){
            log("Sleep time received but the alarm's next time is null. Alarm: " + alarm);
            return;
        }

        DateTime nowDateTime = DateTime.now();
        // Only the clock time of the notify time is kept, moved onto today's date, so the check
        // compares times of day. For example, a 22:30 notify time at 22:29:58 is 2000 ms ahead and
        // is skipped.
        DateTime notifyTime = alarm.getSleepNotifyTime()
                .withDate(nowDateTime.getYear(), nowDateTime.getMonthOfYear(), nowDateTime.getDayOfMonth());

        // A broadcast delivered more than one second before the notify time is ignored; a late
        // one still shows the notice.
        if (notifyTime.getMillis() - nowDateTime.getMillis() > 1000) {
            log("Alarm sleep notify invoked prematurely. Sleep notify time: " + notifyTime + ", current time: " + nowDateTime);
            return;
        }

        Resources resources = context.getResources();

        // The text shows the alarm's raw time, not the notify time.
        String nextAlarmStr = Alarm.getHumanReadableTime(alarm.getRawAlarmTime());

        log(nextAlarmStr);

        // Posting with the alarm's id means a later notice for the same alarm replaces this one.
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_alarm_active_white)
                .setContentTitle(resources.getString(R.string.alarm_sleep_notify_wakup_title))
                .setContentText(resources.getString(R.string.alarm_sleep_notify_wakeup_time, nextAlarmStr));

        // Gets an instance of the NotificationManager service
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        notifyMgr.notify(alarm.getId(), notifyBuilder.build());
    }

    private void log(String message) {
        AlarmLog.log("SleepTimeReceiver", message);
    }
}
