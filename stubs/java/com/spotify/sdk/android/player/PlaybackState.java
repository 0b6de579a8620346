// Stand-in for the Spotify Android player SDK's PlaybackState (a streaming service, not served): playing and shuffle flags.
package com.spotify.sdk.android.player;

/**
 * Unlike the SDK's, it has no repeat or position fields.
 */
public class PlaybackState {
    public final boolean isPlaying;
    public final boolean isShuffling;

    PlaybackState(boolean isPlaying, boolean isShuffling) {
        this.isPlaying = isPlaying;
        this.isShuffling = isShuffling;
    }

    @Override
    public String toString() {
        return "PlaybackState{isPlaying=" + isPlaying + ", isShuffling=" + isShuffling + "}";
    }
}
