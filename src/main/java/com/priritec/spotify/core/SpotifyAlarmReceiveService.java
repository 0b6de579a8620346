/*
 * Adds Spotify-specific playback start, restart and emergency notification to the library's alarm
 * service. onHandleIntent refreshes the inherited connection flag and then lets the base service
 * run with the intent. Both playback hooks choose their route from
 * PrefUtils.supportsNativeAppConnection(). When it is on, DismissSpotifyMusicService plays through
 * the Spotify app. When it is off, SpotifyDismissActivity plays, and a restart is asked for with
 * the ACTION_REINIT_PLAYER broadcast. The emergency notification offers a single pause action.
 */
package com.priritec.spotify.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.service.AlarmReceivedService;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.activity.SpotifyDismissActivity;
import com.priritec.spotify.ui.service.DismissSpotifyMusicService;

/**
 * Rings a Mornings alarm: music through the Spotify app (native app connection on) or through the
 * Spotify player of {@link SpotifyDismissActivity}, and the emergency notification when no music plays.
 */
public class SpotifyAlarmReceiveService extends AlarmReceivedService {

    /**
     * Sent within this app's package when the activity-based player must be started again.
     */
    public static final String ACTION_REINIT_PLAYER = "ACTION_REINIT_PLAYER";

    @Override
    protected void onHandleIntent(Intent intent) {
        // The monitor's attempt budget follows the setting as it is now, not as it was at class load.
        spotifyConnectionEnabled = PrefUtils.supportsNativeAppConnection();
        super.onHandleIntent(intent);
    }

    @Override
    protected void startMusicPlayer(Context context, Alarm alarm) {
        if (PrefUtils.supportsNativeAppConnection()) {
            // The alarm travels packed into the intent, for the music service to read back.
            context.startService(Alarm.packAlarm(new Intent(context, DismissSpotifyMusicService.class), alarm));
        } else {
            Intent intent = Alarm.packAlarm(new Intent(context, SpotifyDismissActivity.class), alarm);
            // A service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void tryToReInitMusicPlayer(int attempt, Alarm alarm) {
        if (PrefUtils.supportsNativeAppConnection()) {
            // With the app connection, every retry simply starts the music service again with the
            // same alarm, whatever the attempt number.
            startMusicPlayer(this, alarm);
        } else {
            // setPackage keeps this broadcast to receivers in this app.
            sendBroadcast(new Intent(ACTION_REINIT_PLAYER).setPackage(getPackageName()));
        }
    }

    @Override
    protected boolean emergencySupported() {
        return true;
    }

    @Override
    protected void showEmergencyNotification(Alarm alarm, MediaPlayer player) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager no notification is shown, and the method returns quietly.
        if (manager == null) {
            return;
        }
        // Channels exist only from Android 8; creating one that already exists keeps the settings
        // the user gave it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_EMERGENCY_BROADCAST,
                    getString(R.string.ring_emergency_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent cancel = new Intent(ACTION_CANCEL_BROADCAST, null, this, PauseEmergencyBroadcastNotificationReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the pending intent for this request code and updates its
        // extras instead of adding another.
        PendingIntent cancelIntent = PendingIntent.getBroadcast(this, RQ_CODE_CANCEL_EMERGENCY_BROADCAST, cancel, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_EMERGENCY_BROADCAST)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.ring_emergency_title))
                .setContentText(getString(R.string.ring_emergency_text))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .addAction(R.drawable.ic_pause, getString(R.string.ring_emergency_stop), cancelIntent)
                .build();
        // A fixed id means a later emergency notification replaces this one instead of stacking
        // beside it.
        manager.notify(EMERGENCY_NOTIFICATION_ID, notification);
    }
}
