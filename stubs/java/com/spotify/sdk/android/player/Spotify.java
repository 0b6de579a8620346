// Stand-in for the Spotify Android player SDK's Spotify entry point (a streaming service, not served): hands out players that log in with any non-empty token.
package com.spotify.sdk.android.player;

import android.os.Handler;
import android.os.Looper;

public final class Spotify {
    private static SpotifyPlayer lastPlayer;

    private Spotify() {
    }

    /**
     * Creates a player and, on the main looper, reports it initialized and then logs it in
     * (onLoggedIn), or reports onLoginFailed when the config has no access token.
     */
    public static SpotifyPlayer getPlayer(Config config, Object owner,
                                          final SpotifyPlayer.InitializationObserver observer) {
        final SpotifyPlayer player = new SpotifyPlayer();
        final boolean hasToken = config.accessToken != null && !config.accessToken.isEmpty();
        lastPlayer = player;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (player.initialize()) observer.onInitialized(player);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty token logs in here; the SDK has the service check it.
                player.logIn(hasToken);
            }
        });
        return player;
    }

    /** Shuts the given player down (other owners are ignored). */
    public static void destroyPlayer(Object player) {
        if (player instanceof SpotifyPlayer) ((SpotifyPlayer) player).shutdown();
    }

    /** Test hook: the player made by the last getPlayer call. */
    public static SpotifyPlayer lastPlayer() {
        return lastPlayer;
    }
}
