/*
 * Keeps a local SQLite copy of the user's saved Spotify songs and albums through MorningsDatabase.
 * It also turns the song ids held by albums and playlists back into SpotifySong rows. Writes share
 * a lock on the database helper. Bulk song saving runs on RxJava's io scheduler, while single
 * lookups and paged reads run on the calling thread.
 */
package com.priritec.spotify.core.repository.library;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

@Deprecated
public class LocalMusicLibrary {

    /**
     * Every method uses db without a null check; it is opened with the library.
     */
    private MorningsDatabase db = new MorningsDatabase(MusicAlarmApp.getContext());

    public void storeSavedSongs(final List<SpotifySong> songs) {

        // Nothing to do for null or empty input, so no background work is scheduled.
        if (songs == null || songs.isEmpty()) {
            return;
        }
        // Deferred so the inserts run on the io scheduler once subscribed; the subscription starts
        // here and its outcome is not observed, so the caller returns at once.
        Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                for (SpotifySong song : songs) {
                    storeSavedSong(song);
                }
                return Observable.empty();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void storeSavedSong(SpotifySong song) {
        try {

            // Writes from the background loop and from other callers go through the same lock on
            // db, one at a time.
            synchronized (db) {
                // create only inserts, so a song whose id is already stored fails, is logged and
                // is skipped.
                db.getSongDao().create(song);
            }
        } catch (Exception e) {
            AlarmLog.log(e);
        }
    }

    public SpotifySong getSong(String songid) {
        try {
            // Returns null both for an unknown id and on any failure.
            return db.getSongDao().queryForId(songid);
        } catch (Exception e) {
            AlarmLog.log(e);
        }
        return null;
    }

    public Observable<List<SpotifySong>> getSavedSongs(int offset, int limit) {
        try {
            // The query runs now, on the caller's thread; just only wraps the finished list. Rows
            // are sorted by date added, newest first, so offset 20 and limit 20 give the 21st to
            // 40th newest songs.
            return Observable.just(db.getSongDao()
                    .queryBuilder()
                    .orderBy(SpotifySong.FIELD_DATE_ADDED, false)
                    .offset((long) offset).limit((long)limit)
                    .query());
        } catch (Exception e) {
            AlarmLog.log(e);
            return Observable.error(e);
        }
    }

    public void storeAlbums(List<SpotifyAlbum> albums) {
        for (SpotifyAlbum album : albums) {
            storeAlbum(album);
        }
    }

    private void storeAlbum(SpotifyAlbum album) {
        try {
            synchronized (db) {
                // createOrUpdate replaces a row with the same id instead of failing the way the
                // song insert does.
                db.getAlbumsDao().createOrUpdate(album);
            }
        } catch (Exception e) {
            AlarmLog.log(e);
        }
    }

    public Observable<List<SpotifyAlbum>> getAlbums(int offset, int limit) {
        try {
            return Observable.empty();
        } catch (Exception e) {
            AlarmLog.log(e);
            return Observable.error(e);
        }
    }

    public Observable<List<SpotifySong>> getAlbumSongs(SpotifyAlbum album) {
        return getSongs(album.getSongIds());
    }

    /**
     * Each subscription looks the ids up again on the io scheduler, in the given order. Ids that
     * are missing or fail leave a null entry, so the list has one element per id.
     */
    private Observable<List<SpotifySong>> getSongs(final List<String> songs) {
        return Observable.defer(new Func0<Observable<List<SpotifySong>>>() {
            @Override
            public Observable<List<SpotifySong>> call() {
                List<SpotifySong> retSongs = new ArrayList<>();
                for (String songId : songs) {
                    retSongs.add(getSong(songId));
                }
                return Observable.just(retSongs);
            }
        }).subscribeOn(Schedulers.io());
    }


    public void storeArtists(List<SpotifyArtist> artists) {
        for (SpotifyArtist artist : artists) {
            storeArtist(artist);
        }
    }

    private void storeArtist(SpotifyArtist artist) {
    }

    public Observable<List<SpotifyArtist>> getArtists(int offset, int limit) {
        return Observable.empty();
    }

    public void storePlaylist(SpotifyPlaylist playlist) {
    }

    public Observable<List<SpotifyPlaylist>> getPlaylists(int offset, int limit) {
        try {
            return Observable.empty();
        } catch (Exception e) {
            AlarmLog.log(e);
            return Observable.error(e);
        }
    }

    public Observable<List<SpotifySong>> getPlaylistSongs(SpotifyPlaylist playlist) {
        return getSongs(playlist.getSongIds());
    }

    public void clear() {

    }

    public void destroy() {

    }
}
