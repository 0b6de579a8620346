/*
 * Handles one alarm intent on the IntentService worker thread. It unpacks the alarm and, in silent
 * mode, skips it unless preferences allow playback. It then sets the music volume (either a
 * gradual ramp on its own thread or one fixed level), optionally vibrates, starts the subclass's
 * music player, and finally reschedules or disables the alarm. A monitor thread polls once per
 * step for up to 60 steps and asks the subclass to re-init the player while music stays inactive.
 * If the player still fails past the attempt limit, it forces the ringer to normal, vibrates, logs
 * an analytics error and may start an emergency ringtone. Volatile flags shared across threads end
 * the monitor and gate release of the wakeful intent.
 */
package com.priritec.alarmlib.core.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.analytics.mixpanel.superprops.AnalyticProperty;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.receiver.MusicAlarmReceiver;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;

import org.joda.time.DateTime;

public abstract class AlarmReceivedService extends IntentService {

    /**
     * True on debug builds or Android Q and later; it is only read to raise the monitor's attempt
     * limit when native app connection is supported.
     */
    public static final boolean SERVICE_WAKEUP_REQUIRED_ANDROID_Q = MusicAlarmApp.Config.DEBUG || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static String TAG = AlarmReceivedService.class.getSimpleName();

    protected static final int RQ_CODE_CANCEL_EMERGENCY_BROADCAST = 546;
    /**
     * Matched by PauseEmergencyBroadcastNotificationReceiver, which then stops the emergency sound
     * on the running service.
     */
    protected static final String ACTION_CANCEL_BROADCAST = "cancelemergencybroadcast";
    /**
     * Set on each handled intent so the static receiver can reach the live service; stays null
     * until the first intent in the process.
     */
    public static AlarmReceivedService instance;
    protected static final int EMERGENCY_NOTIFICATION_ID = 273;
    protected static final String CHANNEL_EMERGENCY_BROADCAST = "emergency-broadcast";
    /**
     * Registered by the UI; stopEmergencyBroadcast closes it with onBackPressed and clears it.
     */
    private static Activity activity;
    /**
     * Read once when the class loads, so a later preference change does not affect attempt limits
     * in this process.
     */
    protected static boolean spotifyConnectionEnabled = PrefUtils.supportsNativeAppConnection();
    /**
     * Volatile because the monitor thread, the volume thread and the receiver's call into
     * stopEmergencyBroadcast all read or write these flags.
     */
    volatile boolean alarmSuccessful, emergencyWakeupRunning, analyticsCompleted;
    /**
     * Ringer mode captured before the emergency path forces normal mode; stopEmergencyBroadcast
     * puts it back.
     */
    int originalRingerMode;
    MediaPlayer player;
    private boolean workCompleted;

    public AlarmReceivedService(String name) {
        super(name);
    }

    public AlarmReceivedService() {
        super("Alarm service");
    }

    public static void registerActivity(Activity a) {
        AlarmReceivedService.activity = a;
    }

    public static void unRegisterActivity() {
        AlarmReceivedService.activity = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.instance = this;
        log("new intent:" + intent.toString());
        Alarm alarm = Alarm.unpackAlarm(intent);
        log("new alarm:" + alarm);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Early return in silent mode: the alarm is still rearmed or disabled, and the wakeful
        // intent is released here because no monitor thread will start.
        if (AlarmLib.isInSilentMode(audioManager) && !PrefUtils.shouldPlayInSilentMode()) {
            disableOrScheduleAlarm(alarm);
            log("alarm disabled silent mode");
            MusicAlarmReceiver.completeWakefulIntent(intent);
            return;
        }

        boolean isAdjusted = adjustAudioVolume(audioManager, intent);
        log("adjust volume: " + isAdjusted);
        if (PrefUtils.shouldVibrate()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                // The preference is in seconds; the vibrator takes milliseconds.
                vibrator.vibrate(PrefUtils.getVibrateSeconds() * 1000);
            }
        }
        log("starting music player " + isAdjusted);

        try {
            AlarmLib.acquireWakeLock(this, 5000);
            // Monitor starts before the player, so its first check runs one step after playback
            // was requested.
            startTrackingMusicPlayerActivity(audioManager, intent, alarm);
            startMusicPlayer(this, alarm);

        } catch (Exception e) {
            AlarmLog.logRemote(TAG, e);
            // Rethrown after remote logging; the finally block still rearms or disables the alarm,
            // so a failed start leaves no stale one-shot alarm enabled.
            throw e;
        } finally {
            disableOrScheduleAlarm(alarm);
        }

        AlarmLib.updateStatusBarIcon();
    }

    private void startTrackingMusicPlayerActivity(final AudioManager audioManager, Intent intent, final Alarm alarm) {
        // Attempt limit is 5, or 10/25 with native app connection. Emergency needs both the step
        // index and the re-init count above the limit. Re-inits happen only on odd steps, so with
        // limit 5 the count reaches 6 at step 11, firing there. With 10 it fires at step 21, and
        // with 25 at step 51.
        int maxAddAttempts = 5;
        if (spotifyConnectionEnabled) {
            if (SERVICE_WAKEUP_REQUIRED_ANDROID_Q) {
                maxAddAttempts = 25;
            } else {
                maxAddAttempts = 10;
            }
        }

        AlarmLog.log(TAG, "Max attempts: " + maxAddAttempts + " isAndroidQ(): " + SERVICE_WAKEUP_REQUIRED_ANDROID_Q + " supportsNativeAppConnection: " + spotifyConnectionEnabled);
        final int maxAttempts = maxAddAttempts;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    boolean screenOn = false;
                    int startWrapupAtSecond = 0;
                    int emergencyProcedureStarted = 0;
                    int initializations = 0;
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                    for (int i = 0; i < 60; i++) {
                        sleepOneSecond();
                        // Set by this loop on active music or by stopEmergencyBroadcast; either
                        // ends monitoring early.
                        if (alarmSuccessful) {
                            break;
                        }
                        boolean isMusicActive = audioManager.isMusicActive();
                        // Latches: once the screen is reported on it stays on for the rest of
                        // monitoring.
                        if(!screenOn){
                            screenOn = isScreenOn();
                        }

                        // Cancels vibration during the four steps after startWrapupAtSecond once
                        // the screen is on. Before any emergency that window is steps 1 to 4.
                        if (i > startWrapupAtSecond && i < startWrapupAtSecond + 5  && screenOn) {
                            vibrator.cancel();
                        }

                        log("music player active: " + isMusicActive + ", with current volume: " + getCurrentPlayerVolume(audioManager) + ", with screen on?: " + screenOn);

                        // Re-init only on odd steps and only before the emergency path, so retries
                        // stop once the fallback sound takes over.
                        if (!isMusicActive && emergencyProcedureStarted == 0) {
                            if (i % 2 == 1) {
                                tryToReInitMusicPlayer(i, alarm);
                                initializations++;
                            }
                        }

                        // Emergency requires the screen to be off; with screenOn latched true the
                        // fallback never fires.
                        if (!isMusicActive && !screenOn && emergencyProcedureStarted == 0) {
                            if (i > maxAttempts && initializations > maxAttempts) {
                                log("music player still not active. starting to vibrate for 5 seconds");
                                emergencyWakeupRunning = true;
                                originalRingerMode = audioManager.getRingerMode();
                                // Silent and vibrate modes are raised to normal so the emergency
                                // ringtone is audible.
                                switch (originalRingerMode) {
                                    case AudioManager.RINGER_MODE_SILENT:
                                    case AudioManager.RINGER_MODE_VIBRATE:
                                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                        break;
                                }
                                if (vibrator.hasVibrator()) {
                                    // One second on debug builds, three seconds otherwise.
                                    vibrator.vibrate((MusicAlarmApp.Config.DEBUG ? 1 : 3) * 1000L);
                                }

                                StatsLogger.logUserProperty(new AnalyticProperty() {
                                    @Override
                                    public void log(FirebaseAnalytics firebaseAnalytics) {
                                        firebaseAnalytics.setUserProperty("error_alarm_not_fired", "true");
                                    }
                                });
                                StatsLogger.log("error_alarm_not_fired");
                                try {

                                    // Exceptions from the emergency start are logged only, so the
                                    // monitor keeps running.
                                    if (emergencySupported()) {
                                        startEmergencyBroadcast(alarm);
                                    }

                                } catch (Exception e) {
                                    AlarmLog.logRemote(TAG, e);
                                }
                                // Recording the step moves the vibration-cancel window to the next
                                // four steps, and the flag blocks both further re-inits and a
                                // second emergency.
                                startWrapupAtSecond = i;
                                emergencyProcedureStarted=1;
                            }
                        }

                        // Success is only set here; the loop exits at the top of the next step,
                        // after one more sleep.
                        if (isMusicActive) {
                            alarmSuccessful = true;
                        }

                    }
                    // Reached once monitoring ends, early or after all 60 seconds, so the wakeful
                    // intent is released either way.
                    analyticsCompleted = true;
                }
                catch(Exception e){
                    // On an exception analyticsCompleted stays false, so tryCompleteWork below
                    // does not release the intent from this thread.
                    AlarmLog.logRemote(TAG, e);
                }
                finally {
                    tryCompleteWork(intent);
                }
            }
        }).start();
    }

    /** Length of one monitor step in milliseconds; tests shorten it. */
    public static long monitorStepMillis = 1000;

    /**
     * An interrupt is logged and swallowed, so the monitor just moves to its next step.
     */
    void sleepOneSecond() {
        try {
            Thread.sleep(monitorStepMillis);
        } catch (Exception e) {
            AlarmLog.logRemote(TAG, e);
        }
    }

    /**
     * Returns false unless a subclass overrides it, which keeps every screen-on branch in the
     * monitor inactive.
     */
    boolean isScreenOn(){
        return false;
    }

    int getCurrentPlayerVolume(AudioManager audioManager) {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Receives the current odd step index as the attempt number.
     */
    protected abstract void tryToReInitMusicPlayer(int attempt, Alarm alarm);

    /**
     * Called from both the monitor thread and the volume-ramp thread. The wakeful intent is
     * released only once the monitor has set analyticsCompleted.
     */
    void tryCompleteWork(Intent intent){
        log("Try complete work");
        workCompleted =true;
        if(analyticsCompleted) {


            log("tryCompleteWork. Current DateTime: "+ DateTime.now().toString());
            // On Marshmallow and later it spins for one second before releasing the wakeful
            // intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                long now = System.currentTimeMillis();
                long second = now + (1 * 1000);
                while (System.currentTimeMillis() < second) {
                        // busy-wait for one second
                }
            }
            log("tryCompleteWork. completeWakefulIntent. Current DateTime: "+ DateTime.now().toString());
            MusicAlarmReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Weekly alarms and those with a later day this week are rearmed through setAlarm; any other
     * alarm is turned off and saved.
     */
    private void disableOrScheduleAlarm(final Alarm alarm) {
        log("disableOrScheduleAlarm " + alarm);
        if (alarm.isRepeatWeekly()) {
            log("disableOrScheduleAlarm is repeat weekly" + alarm);
            AlarmLib.setAlarm(alarm);
        } else if (alarm.isScheduledLaterThisWeek()) {
            log("disableOrScheduleAlarm isScheduledLaterThisWeek" + alarm);
            AlarmLib.setAlarm(alarm);
        } else {
            log("disableOrScheduleAlarm enabled to false" + alarm);
            alarm.enabled(false);
            AppStorage.update(alarm);
        }
    }

    /**
     * Returns true only when the gradual ramp thread was started.
     */
    private boolean adjustAudioVolume(final AudioManager audioManager, final Intent intent) {
        int maxVolume = getMaximumVolume(audioManager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            log("adjustAudioVolume() - device has fixed volume policy: " + audioManager.isVolumeFixed());
        }

        if (PrefUtils.shouldGraduallyStrengthenVolume()) {
            // Starts the ramp from silence.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                            int streamVolume = getCurrentPlayerVolume(audioManager);
                            log("Stream volume: " + streamVolume + " maxVolume: " + maxVolume);
                            // Re-reads the actual stream volume after each sleep, so the loop
                            // follows any clamping or external change. For example, a target of 9
                            // with a 2-second period takes nine steps, about 18 seconds.
                            while (streamVolume < maxVolume) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++streamVolume, 0);
                                try {
                                    Thread.sleep(PrefUtils.getGradualVolumePeriod() * 1000);
                                } catch (Exception e) {
                                    AlarmLog.logRemote(TAG, e);
                                }
                                streamVolume = getCurrentPlayerVolume(audioManager);
                            }
                    }
                    finally {
                        // The ramp thread also tries to finish the work, but release still depends
                        // on the monitor having completed.
                        tryCompleteWork(intent);
                    }
                }

            }).start();
            return true;
        } else {
            log("Stream volume: max volume");
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            return false;
        }
    }

    private int getMaximumVolume(AudioManager audioManager) {
        // Example: stream maximum 15 and preference 80 give 15 * 80 / 100 = 12, minus one = 11.
        int maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float percentage = PrefUtils.getMaxVolume();
        // one step below the configured share of the stream maximum
        return (int) (maxSystemVolume * percentage / 100.0f) - 1;
    }

    void log(String message) {
        AlarmLog.logRemote(TAG, message);
    }

    protected abstract void startMusicPlayer(Context context, Alarm alarm);

    /**
     * Undoes the emergency state only while it is running, but always sets alarmSuccessful so the
     * monitor loop stops on its next step.
     */
    public void stopEmergencyBroadcast() {
        if (emergencyWakeupRunning) {
            try {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            } catch (Exception exc) {
                AlarmLog.logRemote(TAG, exc);
            }
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setRingerMode(originalRingerMode);
            }
            emergencyWakeupRunning = false;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(EMERGENCY_NOTIFICATION_ID);
                // cancelAll also removes every other notification this app has posted.
                notificationManager.cancelAll();
            }

            if(activity != null) {
                activity.onBackPressed();
                activity = null;
            }
        }
        alarmSuccessful = true;
    }

    public void startEmergencyBroadcast(Alarm alarm) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // When the monitor already started the emergency, its earlier capture is kept instead of
        // the forced normal mode.
        if (!emergencyWakeupRunning && audioManager != null) {
            originalRingerMode = audioManager.getRingerMode(); // started by the music service, not the monitor
        }
        emergencyWakeupRunning = true;
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Falls back to the default ringtone when no default alarm sound is set.
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        player = MediaPlayer.create(getApplicationContext(), uri);
        float adjustment = 1;
        if (audioManager != null) {
            // Player volume is taken from the alarm stream's current index, or 1 when no audio
            // manager is available.
            adjustment = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        }
        player.setVolume(adjustment, adjustment);
        player.start();
        showEmergencyNotification(alarm, player);
    }

    /**
     * Checked by the monitor before it starts the emergency ringtone.
     */
    protected abstract boolean emergencySupported();

    /**
     * Receives the started player so the notification can act on the playing sound.
     */
    protected abstract void showEmergencyNotification(Alarm alarm, MediaPlayer player);

    public static class PauseEmergencyBroadcastNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the cancel action is handled; nothing happens if no service instance has
            // handled an intent yet.
            switch (intent.getAction()) {
                case ACTION_CANCEL_BROADCAST:
                    if (instance != null) {
                        instance.stopEmergencyBroadcast();
                    }
                    break;
            }
        }
    }
}
