/*
 * ORMLite helper for the Mornings.sqlite file at schema version 1, holding tables for songs,
 * albums, playlists and artists. onCreate builds the tables the first time the file is opened.
 * Each getter lazily creates and caches one DAO keyed by a String id, and LocalMusicLibrary uses
 * these DAOs for its reads and writes.
 */
package com.priritec.spotify.core.repository.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;

import java.sql.SQLException;

@Deprecated
public class MorningsDatabase extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "Mornings.sqlite";
    private static final int DATABASE_VERSION = 1;
    /**
     * Cached DAOs, filled in on first request by the getters below.
     */
    private Dao<SpotifyPlaylist, String> playlistDao;
    private Dao<SpotifyArtist, String> artistsDao;
    private Dao<SpotifyAlbum, String> albumsDao;
    private Dao<SpotifySong, String> songDao;

    public MorningsDatabase(Context context) {
        // The null argument passes no cursor factory to SQLite.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // All four tables share one try, so a failure on one table skips the tables after it and
        // is only logged.
        try {
            TableUtils.createTableIfNotExists(connectionSource, SpotifySong.class);
            TableUtils.createTableIfNotExists(connectionSource, SpotifyAlbum.class);
            TableUtils.createTableIfNotExists(connectionSource, SpotifyPlaylist.class);
            TableUtils.createTableIfNotExists(connectionSource, SpotifyArtist.class);
        } catch (Exception e) {
            AlarmLog.log(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    public Dao<SpotifySong, String> getSongDao() {
        // The DAO is looked up once and cached. If the lookup throws, the error is logged, null is
        // returned and the next call tries again; the other getters follow the same pattern.
        if (songDao == null) {
            try {
                songDao = getDao(SpotifySong.class);
            } catch (SQLException e) {
                AlarmLog.log(e);
            }
        }
        return songDao;
    }

    public Dao<SpotifyArtist, String> getArtistsDao() {
        if (artistsDao == null) {
            try {
                artistsDao = getDao(SpotifyArtist.class);
            } catch (SQLException e) {
                AlarmLog.log(e);
            }
        }
        return artistsDao;
    }

    public Dao<SpotifyPlaylist, String> getPlaylistDao() {
        if (playlistDao == null) {
            try {
                playlistDao = getDao(SpotifyPlaylist.class);
            } catch (SQLException e) {
                AlarmLog.log(e);
            }
        }
        return playlistDao;
    }

    public Dao<SpotifyAlbum, String> getAlbumsDao() {
        if (albumsDao == null) {
            try {
                albumsDao = getDao(SpotifyAlbum.class);
            } catch (SQLException e) {
                AlarmLog.log(e);
            }
        }
        return albumsDao;
    }
}
