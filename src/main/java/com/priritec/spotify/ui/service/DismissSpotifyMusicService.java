/*
 * Plays the music for a ringing alarm. Each start command unpacks the alarm and accepts it only
 * within two minutes of its alarm time; it then posts a non-clearable notification with a pause
 * button and hands playback to a DismissSpotifyAlarmUseCase2. The use case calls back through
 * listener to repost the notification, stop the service or start an emergency wake-up. The pause
 * button sends a broadcast to PauseMusicNotificationReceiver, which reaches the running service
 * through the static instance field, tears down playback and removes the notification.
 */
package com.priritec.spotify.ui.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.R;
import com.priritec.spotify.core.DismissSpotifyAlarmUseCase2;
import com.priritec.spotify.core.SpotifyAlarmReceiveService;

import org.joda.time.DateTime;

public class DismissSpotifyMusicService extends IntentService {
    static String TAG = "DismissSpotifyMusicService";
    /**
     * Static handle used by the receiver; it is set by both constructors and by onCreate, and it
     * is null before creation and after onDestroy.
     */
    static DismissSpotifyMusicService instance;
    private final LocalBinder binder = new LocalBinder();
    DismissSpotifyAlarmUseCase2.SpotifyPlaybackActionsListener listener = new DismissSpotifyAlarmUseCase2.SpotifyPlaybackActionsListener() {

        @Override
        public void onPostNotification(Alarm alarm) {
            AlarmLog.log(TAG, " DismissSpotifyAlarmUseCase2.SpotifyPlaybackActionsListener");
            postNotification(DismissSpotifyMusicService.this, alarm);
        }

        // Stops with the latest start id when one is known, so a newer start request keeps the
        // service alive; the id is then cleared, so a later stop falls back to stopSelf().
        @Override
        public void onMusicStopped() {
            if (startId != null) {
                stopSelf(startId);
                startId = null;
            } else {
                stopSelf();
            }

        }

        @Override
        public void onTriggerEmergencyWakeUp(Alarm alarm) {
            if (SpotifyAlarmReceiveService.instance != null) {
                SpotifyAlarmReceiveService.instance.startEmergencyBroadcast(alarm);
            }
        }
    };
    DismissSpotifyAlarmUseCase2 musicHandler;
    /**
     * Most recent start id from onStartCommand, or null once a stop has used it.
     */
    private Integer startId;
    public DismissSpotifyMusicService() {
        super("DismissSpotifyMusicService");
        instance = this;
    }

    public DismissSpotifyMusicService(String name) {
        super(name);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AlarmLog.log(TAG, "onCreate");
        instance = this;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        AlarmLog.log(TAG, "onStart " + startId);
        super.onStart(intent, startId);
    }

    /**
     * Runs on the main thread rather than the IntentService worker, because the superclass method
     * is not called.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean validStartingPoint = false;
        try {
            this.startId = startId;
            Alarm alarm = Alarm.unpackAlarm(intent);
            // Example: an alarm at 07:00:00 with now at 07:01:30 gives 90000 ms, under the 120000
            // ms limit, so it plays; a redelivery at 07:02:30 gives 150000 ms and is refused. The
            // absolute value also refuses starts more than two minutes early.
            validStartingPoint = Math.abs(alarm.getRawAlarmTime().getMillis() - DateTime.now().getMillis()) < 1000 * 60 * 2; //2 min
            if (validStartingPoint) {
                postNotification(DismissSpotifyMusicService.this, alarm);
                AlarmLog.log(TAG, "onStartCommand " + startId);
                if (musicHandler != null) musicHandler.destroy(); // the previous alarm's playback
                musicHandler = new DismissSpotifyAlarmUseCase2(getApplication(), alarm, listener);

                //do configuration
                musicHandler.init();
            } else {
                AlarmLog.logRemote(TAG, "Intent redelivered later than expected. Now: " + DateTime.now() + ", alarm time: " + alarm.getRawAlarmTime());
                stopSelf(startId);
            }
        } catch (Exception e) {
            AlarmLog.logRemote(TAG, e);
            stopSelf(startId);
            if (validStartingPoint) {
                // in case of logical fail
                if (listener != null) {
                    listener.onTriggerEmergencyWakeUp(null);
                }
            }
        }
        // Asks the system to redeliver the intent if the process is killed, which is why the time
        // check above is needed.
        return START_REDELIVER_INTENT;
    }

    /**
     * Channel id used both when building the notification and when creating the channel on Android
     * O and later.
     */
    protected static final String CHANNEL_NOTIFICATION_ONLY = "WakeUpz";

    protected static final String ACTION_CANCEL_BROADCAST = "cancelstandardbroadcast";

    protected static final int RQ_CODE_CANCEL_STANDARD_BROADCAST = 546;

    public static Notification buildNotification(Context app, Alarm alarm) {
        AlarmLog.log(TAG, "startSpotifyWakeUpNotificationService ");
        return startSpotifyWakeUpNotificationService(app, alarm);
    }

    public final static int STANDARD_NOTIFICATION_ID = 0x1111;

    /**
     * Posting under the fixed id replaces any earlier alarm notification instead of stacking them.
     */
    private static void postNotification(Context app, Notification notification) {
        AlarmLog.log(TAG, "postNotification ");
        NotificationManager mNotificationMgr = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationMgr != null) {
            mNotificationMgr.notify(STANDARD_NOTIFICATION_ID, notification);
        }
    }

    private static void postNotification(Context app, Alarm alarm) {
        AlarmLog.log(TAG, "postNotification Application application, Alarm alarm");
        postNotification(app, buildNotification(app, alarm));
    }

    /**
     * Cancels the alarm notification and then every other notification this app has posted.
     */
    private static void cancelNotification(Context app) {
        AlarmLog.log(TAG, "cancelNotification");
        NotificationManager mNotificationMgr = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationMgr != null) {
            mNotificationMgr.cancel(STANDARD_NOTIFICATION_ID);
            mNotificationMgr.cancelAll();
        }
    }

    /**
     * Builds the small and large custom layouts with the same title and text, each with a pause
     * button that sends ACTION_CANCEL_BROADCAST; returns null when the NotificationManager is
     * unavailable.
     */
    private static Notification startSpotifyWakeUpNotificationService(Context context, Alarm alarm) {
        AlarmLog.log(TAG, "startSpotifyWakeUpNotificationService " + alarm);
        NotificationManager mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationMgr != null) {
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, DismissSpotifyMusicService.CHANNEL_NOTIFICATION_ONLY)
                            .setSmallIcon(R.mipmap.ic_launcher);

            String title = "It's " + alarm.getHumanReadableDayTime() + ", time to wake up!";
            String text = "Playing " + alarm.getMelodyName();

            RemoteViews largeView = new RemoteViews(context.getPackageName(), R.layout.notification_music_player_large);
            largeView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
            largeView.setTextViewText(R.id.title, title);
            largeView.setTextViewText(R.id.text, text);

            PendingIntent pe = PendingIntent.getBroadcast(context, RQ_CODE_CANCEL_STANDARD_BROADCAST, new Intent(ACTION_CANCEL_BROADCAST, null, context, PauseMusicNotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            largeView.setOnClickPendingIntent(R.id.btnPause, pe);

            builder.setCustomBigContentView(largeView);

            RemoteViews standardView = new RemoteViews(context.getPackageName(), R.layout.notification_music_player_small);
            standardView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);

            standardView.setTextViewText(R.id.title, title);
            standardView.setTextViewText(R.id.text, text);

            // Same request code and intent as above, so with FLAG_UPDATE_CURRENT this resolves to
            // the same PendingIntent.
            pe = PendingIntent.getBroadcast(context, RQ_CODE_CANCEL_STANDARD_BROADCAST, new Intent(ACTION_CANCEL_BROADCAST, null, context, PauseMusicNotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            standardView.setOnClickPendingIntent(R.id.btnPause, pe);

            builder.setCustomContentView(standardView);

            // The channel is created only when it is missing; an existing channel is reused as it
            // is.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(mNotificationMgr.getNotificationChannel(CHANNEL_NOTIFICATION_ONLY) == null) {
                    NotificationChannel channel = new NotificationChannel(CHANNEL_NOTIFICATION_ONLY, "Alarm notification (Android 10 and above)", NotificationManager.IMPORTANCE_HIGH);
                    channel.enableLights(true);
                    channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    channel.setSound(null, null);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mNotificationMgr.createNotificationChannel(channel);
                }
                builder.setChannelId(CHANNEL_NOTIFICATION_ONLY);
            }
            Notification notification = builder.build();
            // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.priority |= NotificationCompat.PRIORITY_MAX;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_SOUND;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.visibility = Notification.VISIBILITY_PUBLIC;
            }

            return notification;
        }
        return null;
    }

    /**
     * Only ACTION_CANCEL_BROADCAST is handled; the notification is removed even when no service
     * instance is alive.
     */
    public static class PauseMusicNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AlarmLog.log(TAG, "PauseMusicNotificationReceiver.onReceive " + intent);
            if (action == null) {
                AlarmLog.log(TAG, "Cannot pause music");
                return;
            }
            switch (action) {
                case ACTION_CANCEL_BROADCAST: {
                    AlarmLog.log(TAG, "onReceive.ACTION_CANCEL_BROADCAST " + instance);
                    if (instance != null) {
                        instance.pauseOnUserRequest();
                    }
                    cancelNotification(context);
                    break;
                }
            }
        }
    }

    /**
     * On Android O and later the service is stopped outright; on older versions only
     * stopForeground(true) runs, which removes a foreground notification but does not stop the
     * service.
     */
    private void pauseOnUserRequest() {
        AlarmLog.log(TAG, "pauseOnUserRequest " + musicHandler);
        if (musicHandler != null) {
            musicHandler.destroy();
            musicHandler = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (startId != null) {
                stopSelf(startId);
                startId = null;
            } else {
                stopSelf();
            }
        } else {
            stopForeground(true);
        }
    }

    /**
     * The LocalBinder lets a caller in the same process get the service object itself.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public DismissSpotifyMusicService getService() {
            return DismissSpotifyMusicService.this;
        }
    }

    /**
     * Releases any playback still running and clears instance, so the receiver no longer reaches
     * this object.
     */
    @Override
    public void onDestroy() {
        AlarmLog.log(TAG, "onDestroy ");
        if (musicHandler != null) {
            musicHandler.destroy();
            musicHandler = null;
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
