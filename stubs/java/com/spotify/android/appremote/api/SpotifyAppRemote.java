// Stand-in for Spotify App Remote's SpotifyAppRemote (another app, not served): connects only when the Spotify app is installed.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class SpotifyAppRemote {
    private static final String SPOTIFY_PACKAGE = "com.spotify.music";
    // One Spotify app on the device: every connection controls the same player.
    private static final PlayerApi PLAYER = new PlayerApi();

    private boolean connected = true;

    private SpotifyAppRemote() {
    }

    public static boolean isSpotifyInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SPOTIFY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Calls back on the main looper: onConnected when the Spotify app is installed, else onFailure. */
    public static void connect(final Context context, ConnectionParams params,
                               final Connector.ConnectionListener listener) {
        // The params are ignored and only installation decides, whereas the real remote also needs
        // the user's authorization.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isSpotifyInstalled(context)) {
                    listener.onConnected(new SpotifyAppRemote());
                } else {
                    listener.onFailure(new IllegalStateException("The Spotify app is not installed"));
                }
            }
        });
    }

    public static void disconnect(SpotifyAppRemote remote) {
        if (remote != null) remote.connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public PlayerApi getPlayerApi() {
        return PLAYER;
    }
}
