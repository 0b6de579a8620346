/*
 * Listener whose onData receives a list of songs.
 */
package com.priritec.alarmlib.core.playlist;

import com.priritec.alarmlib.core.playlist.entity.Song;

import java.util.List;

public interface MusicRepositoryAllListener extends MusicRepositoryListener<List<Song>> {
}
