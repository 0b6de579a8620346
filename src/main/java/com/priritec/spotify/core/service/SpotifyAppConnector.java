/*
 * Tracks whether Mornings can play through the Spotify app and publishes that as a Boolean stream.
 * The BehaviorSubject replays its latest value to each new subscriber and is fed from two sources.
 * connect() sends true after a connection, also storing the setting as on, and false on failure.
 * The preference listener sends the stored setting whenever that key changes. Registration calls
 * must be paired, and onDestroy drops the remote.
 */
package com.priritec.spotify.core.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.R;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Connects Mornings to the Spotify app; the observable reports each connection result and each
 * change of the native app connection setting.
 */
public class SpotifyAppConnector {

    private static final String TAG = "SpotifyAppConnector";

    /**
     * Holds no value until the first connect result or setting change, so until then a subscriber
     * receives nothing.
     */
    private final BehaviorSubject<Boolean> spotifyAppConnected = BehaviorSubject.create();
    private SpotifyAppRemote spotifyAppRemote;

    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // A null key, sent when the preferences are cleared, is skipped; only the native app
            // connection key triggers an update.
            if (key != null && key.equals(MusicAlarmApp.getContext().getString(R.string.pref_supports_in_app_connection))) {
                spotifyAppConnected.onNext(PrefUtils.supportsNativeAppConnection());
            }
        }
    };

    public void registerForNativeAppConnectionChanges(Context context) {
        // SharedPreferences holds its listeners weakly, which is why the listener lives in a
        // field, where it stays reachable.
        PrefUtils.getPrefs().registerOnSharedPreferenceChangeListener(prefListener);
    }

    public void deregisterForNativeAppConnectionChanges(Context context) {
        PrefUtils.getPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    public Observable<Boolean> getSpotifyAppConnected() {
        return spotifyAppConnected;
    }

    public void connect(Context context) {
        ConnectionParams params = new ConnectionParams.Builder("YOUR_SPOTIFY_CLIENT_ID")
                .setRedirectUri("mornings://callback")
                .showAuthView(true)
                .build();
        // showAuthView(true) lets Spotify show its authorization screen here, unlike the
        // alarm-time connection, which must stay silent.
        SpotifyAppRemote.connect(context, params, new Connector.ConnectionListener() {
            @Override
            public void onConnected(SpotifyAppRemote remote) {
                spotifyAppRemote = remote;
                // Saving the setting also fires prefListener, so while it is registered
                // subscribers receive true twice.
                PrefUtils.setSupportsInAppConnection(true);
                spotifyAppConnected.onNext(true);
            }

            @Override
            public void onFailure(Throwable error) {
                AlarmLog.log(TAG, "Cannot connect to the Spotify app: " + error.getMessage());
                // A failure leaves the stored setting as it was and only publishes false.
                spotifyAppConnected.onNext(false);
            }
        });
    }

    public void onDestroy() {
        SpotifyAppRemote.disconnect(spotifyAppRemote);
        spotifyAppRemote = null;
    }
}
