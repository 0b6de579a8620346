// Stand-in for the Spotify Android player SDK's PlayerEvent (a streaming service, not served): the events the stand-in reports.
package com.spotify.sdk.android.player;

/**
 * Only five of the SDK's many events.
 */
public enum PlayerEvent {
    kSpPlaybackNotifyPlay,
    kSpPlaybackNotifyPause,
    kSpPlaybackNotifyTrackChanged,
    kSpPlaybackNotifyShuffleOn,
    kSpPlaybackNotifyShuffleOff
}
