/*
 * Lets an adapter park its items behind an empty list and restore them.
 */
package com.priritec.spotify.ui.music.adapter;

public interface RetainableAdapter {
    void trySave();
    void clear();
    void retain();
}
