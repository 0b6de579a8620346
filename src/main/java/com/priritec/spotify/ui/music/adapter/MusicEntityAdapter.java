package com.priritec.spotify.ui.music.adapter;

/**
 * An adapter that takes its items in batches of type T; onData returns true when it took them.
 */
public interface MusicEntityAdapter<T> {
    /**
     * Called once per batch; false means the batch was not taken.
     */
    boolean onData(T data);
}
