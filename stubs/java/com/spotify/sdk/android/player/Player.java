// Stand-in for the Spotify Android player SDK's Player (a streaming service, not served): its callback types.
package com.spotify.sdk.android.player;

/**
 * Unlike the SDK's Player, it declares no playback methods.
 */
public interface Player {

    interface NotificationCallback {
        void onPlaybackEvent(PlayerEvent event);

        void onPlaybackError(Error error);
    }

    interface OperationCallback {
        void onSuccess();

        void onError(Error error);
    }
}
