// Stand-in for Spotify App Remote's PlayerApi (another app, not served): keeps what the Spotify app is told to play.
package com.spotify.android.appremote.api;

public class PlayerApi {
    private String uri;
    private boolean paused = true;
    private boolean shuffling;

    PlayerApi() {
    }

    public void play(String uri) {
        this.uri = uri;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setShuffle(boolean enabled) {
        shuffling = enabled;
    }

    /** The uri last played, or null. */
    public String getUri() {
        return uri;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isShuffling() {
        return shuffling;
    }
}
