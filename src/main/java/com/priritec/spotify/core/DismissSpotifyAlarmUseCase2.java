/*
 * Connects to the Spotify app for one ringing alarm and starts its playback, then reports to the
 * listener. Call init() to start and destroy() to end; destroy() may come before or after the
 * connection answers. The destroyed flag is shared by destroy() and both connection callbacks: a
 * connection arriving after destroy() is closed at once, and a failure after destroy() reports
 * nothing.
 */
package com.priritec.spotify.core;

import android.content.Context;

import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.PlayerApi;
import com.spotify.android.appremote.api.SpotifyAppRemote;

/**
 * Plays an alarm's melody through the Spotify app (App Remote), shuffled as the alarm says.
 * When the Spotify app cannot be reached, the listener is asked for the emergency wake-up.
 */
public class DismissSpotifyAlarmUseCase2 {

    private static final String TAG = "DismissSpotifyAlarmUseCase2";

    public interface SpotifyPlaybackActionsListener {
        void onPostNotification(Alarm alarm);

        void onMusicStopped();

        void onTriggerEmergencyWakeUp(Alarm alarm);
    }

    private final Context context;
    private final Alarm alarm;
    private final SpotifyPlaybackActionsListener listener;
    private SpotifyAppRemote spotifyAppRemote;
    private boolean destroyed;

    public DismissSpotifyAlarmUseCase2(Context context, Alarm alarm, SpotifyPlaybackActionsListener listener) {
        this.context = context;
        this.alarm = alarm;
        this.listener = listener;
    }

    public void init() {
        ConnectionParams params = new ConnectionParams.Builder("YOUR_SPOTIFY_CLIENT_ID")
                .setRedirectUri("mornings://callback")
                .showAuthView(false)
                .build();
        SpotifyAppRemote.connect(context, params, new Connector.ConnectionListener() {
            @Override
            public void onConnected(SpotifyAppRemote remote) {
                // The alarm was ended while connecting; keeping this remote would leave a
                // connection and playback that nothing stops.
                if (destroyed) {
                    SpotifyAppRemote.disconnect(remote);
                    return;
                }
                // Kept so destroy() can pause playback and disconnect.
                spotifyAppRemote = remote;
                PlayerApi player = remote.getPlayerApi();
                // Shuffle is set before play so the first track already follows the alarm's
                // setting.
                player.setShuffle(alarm.isShuffle());
                player.play(alarm.getPlayUri());
                // The notification is posted only once playback has been requested.
                listener.onPostNotification(alarm);
            }

            @Override
            public void onFailure(Throwable error) {
                AlarmLog.logRemote(TAG, error);
                // The emergency wake-up is asked for first, then the listener hears that no music
                // plays.
                if (!destroyed) {
                    listener.onTriggerEmergencyWakeUp(alarm);
                    listener.onMusicStopped();
                }
            }
        });
    }

    /**
     * Pauses the Spotify app and disconnects from it.
     */
    public void destroy() {
        // Set first, so a connection still pending sees it when it arrives and closes itself.
        destroyed = true;
        if (spotifyAppRemote != null) {
            spotifyAppRemote.getPlayerApi().pause();
            SpotifyAppRemote.disconnect(spotifyAppRemote);
            // Cleared so a second destroy() pauses and disconnects nothing.
            spotifyAppRemote = null;
        }
    }
}
