/*
 * Player states as distinct powers of two, so each one occupies its own single bit.
 */
package com.priritec.spotify.ui.music.player;

public class SpotifyPlayerState {
    public static final int STATE_0_NONE = 1;
    public static final int STATE_1_INITIALIZING = 2;
    public static final int STATE_2_LOGGED_IN = 4;
    public static final int STATE_3_PLAYING = 8;
    public static final int STATE_4_PAUSED = 16;
}
