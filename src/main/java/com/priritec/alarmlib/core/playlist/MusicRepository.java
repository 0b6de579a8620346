package com.priritec.alarmlib.core.playlist;

/**
 * Marker for sources that provide playlists, albums, artists and songs.
 */
public interface MusicRepository {
}
