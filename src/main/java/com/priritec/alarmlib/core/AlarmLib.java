/*
 * Schedules and cancels alarms through AlarmManager after persisting them with AppStorage. Each
 * enabled alarm maps to up to two broadcast PendingIntents carrying the packed Alarm: one to
 * MusicAlarmReceiver for the ring time and one to SleepTimeReceiver for the optional sleep
 * reminder, told apart by request code. Cancelling rebuilds intents with the same constructors, so
 * it matches what setAlarm registered. Helpers shift times by the stored nap or night minutes,
 * check the ringer mode, hold timed wake locks and forward stats loading.
 */
package com.priritec.alarmlib.core;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.configuration.StatsProvider;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.stats.AlarmStats;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;

import org.joda.time.DateTime;

public class AlarmLib {

    public interface StatsListener {
        @MainThread
        void onStatsLoaded(AlarmStats stats);
        @MainThread
        void onStatsLoadFails(Exception ex);
    }

    public static void fetchStats(StatsListener listener) {
        StatsProvider.fetchStatistics(listener);
    }

    public static int alarmsCount() {
        return AppStorage.getAlarmCount();
    }

    public static Alarm getAlarm(int alarmId) {
        return AppStorage.getAlarmById(alarmId);
    }

    public static DateTime getLastSetAlarmTime() {
        Alarm lastActive = AppStorage.getLastActive();
        // Null when no active alarm is stored; otherwise that alarm's next fire time.
        return lastActive == null ? null : lastActive.getNextAlarmDateTime();
    }

    public static void setupAlarm(Alarm alarm) {
        if (alarm == null) {
            return;
        }
        alarm.validate();
        // When createOrUpdate returns false, broadcasts already pending for this alarm's id are
        // cancelled before setAlarm schedules it again; setAlarm skips disabled alarms.
        if (!AppStorage.createOrUpdate(alarm)) {
            cancelAlarm(alarm);
        }
        setAlarm(alarm);
    }

    public static DateTime addNapTime(DateTime dateTime) {
        // Example: with a stored nap time of 10, 07:00 becomes 07:10 and subtractNapTime gives
        // 06:50; the night helpers work the same way with the night-time preference.
        return dateTime.plusMinutes(PrefUtils.getNapTime());
    }

    public static DateTime subtractNapTime(DateTime dateTime) {
        return dateTime.minusMinutes(PrefUtils.getNapTime());
    }

    public static DateTime addNightTime(DateTime dateTime) {
        return dateTime.plusMinutes(PrefUtils.getNightTime());
    }

    public static DateTime subtractNightTime(DateTime dateTime) {
        return dateTime.minusMinutes(PrefUtils.getNightTime());
    }

    public static void updateAlarm(Alarm alarm) {
        // Only writes storage; the AlarmManager schedule is left as it was.
        AppStorage.update(alarm);
    }

    /**
     * Disabled alarms are cancelled too, since one disabled through updateAlarm may still be
     * scheduled.
     */
    public static void cancelAlarms() {
        for (Alarm a : AppStorage.getAllAlarms()) {
            cancelAlarm(a);
        }
    }

    private static int getAlarmIntentId(@NonNull Alarm alarm) {
        return alarm.getId();
    }

    private static int getAlarmSleepNotifyIntentId(@NonNull Alarm alarm) {
        // Offsets keep the request codes apart: alarm id 5 uses 5 for the ring, 100005 for the
        // sleep reminder and 200005 for the wake-up intent.
        return alarm.getId() + 100000;
    }

    private static int getAlarmWakeUpIntentId(Alarm alarm) {
        return alarm.getId() + 200000;
    }

    public static void cancelAlarm(@NonNull Alarm alarm) {
        AlarmManager alarmManager = (AlarmManager) MusicAlarmApp.getContext().getSystemService(Context.ALARM_SERVICE);
        // AlarmManager matches by request code and intent target, not extras, so a freshly built
        // intent cancels the earlier one even if the alarm's data changed.
        alarmManager.cancel(constructAlarmPendingIntent(alarm));
        // Cancelled whether or not a reminder is set now, since an edit may have removed it.
        alarmManager.cancel(constructSleepTimePendingIntent(alarm));
    }

    public static void setAlarms() {
        // Everything is cancelled first, so disabled or edited alarms lose their old schedule
        // before the enabled ones are set again.
        cancelAlarms();
        for (Alarm a: AppStorage.getAllAlarms()) {
            setAlarm(a);
        }
    }

    public static void setAlarm(@NonNull Alarm alarm) {
        if (!alarm.isEnabled()) {
            return;
        }
        // Scheduled at getNextAlarmDateTime; firePendingIntent throws IllegalArgumentException if
        // that is null.
        PendingIntent pIntent = constructAlarmPendingIntent(alarm);
        firePendingIntent(alarm, alarm.getNextAlarmDateTime(), pIntent);
        if (alarm.isSleepNotifyTimeSet()) {
            pIntent = constructSleepTimePendingIntent(alarm);
            firePendingIntent(alarm, alarm.getExactSleepNotifyTime(), pIntent);
        }
        updateStatusBarIcon();
    }

    public static void updateStatusBarIcon() {
        try {
            // Only before Lollipop is the ALARM_CHANGED broadcast sent, with alarmSet true
            // whenever the stored alarm count is above zero, enabled or not; any failure is logged
            // and swallowed so scheduling continues.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
                alarmChanged.putExtra("alarmSet", AppStorage.getAlarmCount() > 0);
                MusicAlarmApp.getContext().sendBroadcast(alarmChanged);
            }
        } catch (Exception e) {
            AlarmLog.log(e);
        }
    }

    public static boolean isInSilentMode(AudioManager amanager) {
        // Vibrate counts as silent too, so only the normal ringer mode returns false.
        return amanager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || amanager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    private static PendingIntent constructAlarmPendingIntent(@NonNull Alarm a) {
        Intent alarmReceived = new Intent(MusicAlarmApp.getContext(), com.priritec.alarmlib.core.receiver.MusicAlarmReceiver.class);
        Alarm.packAlarm(alarmReceived, a);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with this request code, so
        // the receiver gets the alarm as last packed.
        return PendingIntent.getBroadcast(MusicAlarmApp.getContext(), getAlarmIntentId(a), alarmReceived, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent constructSleepTimePendingIntent(@NonNull Alarm a) {
        Intent sleepNotify = new Intent(MusicAlarmApp.getContext(), com.priritec.alarmlib.core.receiver.SleepTimeReceiver.class);
        Alarm.packAlarm(sleepNotify, a);
        return PendingIntent.getBroadcast(MusicAlarmApp.getContext(), getAlarmSleepNotifyIntentId(a), sleepNotify, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static PendingIntent constructWakeUpIntent(Alarm a) {
        Intent i = new Intent(MusicAlarmApp.getContext(), com.priritec.alarmlib.core.receiver.WakeUpFromDozeReceiver.class);
        return PendingIntent.getBroadcast(MusicAlarmApp.getContext(), getAlarmWakeUpIntentId(a), i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void acquireWakeLock(Context c, int ms) {
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        // The timed acquire(ms) releases the lock by itself after ms milliseconds; no handle is
        // returned, so callers cannot release it sooner.
        PowerManager.WakeLock w = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MusicAlarmLib:applog");
        w.acquire(ms);
    }

    private static void firePendingIntent(Alarm alarm, DateTime dt, PendingIntent pIntent) {
        if (dt == null) {
            throw new IllegalArgumentException("DateTime cannot be null for alarm: " + alarm + ", and pIntent: " + pIntent);
        }
        AlarmManager am = (AlarmManager) MusicAlarmApp.getContext().getSystemService(Context.ALARM_SERVICE);
        long timeInMillis = dt.getMillis();

        if (am == null) {
            throw new IllegalStateException("AlarmManager is not available");
        }
        // Picks the most exact call each API level offers, all using wall-clock millis: from M the
        // alarm may fire during Doze idle, Lollipop registers an alarm clock whose show intent is
        // the same pIntent, KitKat needs setExact because plain set became inexact there, and
        // older releases keep set exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(timeInMillis, pIntent), pIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pIntent);
        }
    }

}
