/*
 * Persists a single Spotify track as the app's Song entity through ORMLite, with one column per
 * annotated field and the Spotify track id as primary key. It is built from an API Track, a saved
 * track or a playlist track. It keeps the cover URL, album URI and name, one display artist name,
 * the play URI and an optional playlist name. LocalMusicLibrary inserts these rows and pages
 * through them newest first by the date_added column.
 */
package com.priritec.spotify.core.repository.entity;

import android.support.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.priritec.alarmlib.core.playlist.entity.Song;
import com.priritec.spotify.R;
import com.priritec.spotify.SpotifyAlarmApp;

import kaaes.spotify.webapi.android.models.Playlist;
import kaaes.spotify.webapi.android.models.PlaylistTrack;
import kaaes.spotify.webapi.android.models.SavedTrack;
import kaaes.spotify.webapi.android.models.Track;

import org.joda.time.DateTime;

public class SpotifySong extends Song {

    /**
     * Column names, shared with queries that sort or filter on them.
     */
    public static final String FIELD_ARTIST_NAME = "artist_name";
    public static final String FIELD_SEARCH_TAGS = "search_tags";
    public static final String FIELD_PLAYLIST_NAME = "playlist_name";
    public static final String FIELD_ALBUM_ID = "album_id";
    public static final String FIELD_ID = "id";

    public static final String FIELD_ART_URL = "art_url";
    public static final String FIELD_ALBUM_NAME = "album_name";
    public static final String FIELD_URI_TO_PLAY = "uri_to_play";

    public static final String FIELD_DATE_ADDED = "date_added";

    @DatabaseField(columnName = FIELD_SEARCH_TAGS)
    private String searchTags;

    /**
     * Defaults to the moment the object is built; rows read back from the database get the stored
     * value instead.
     */
    @DatabaseField(columnName = FIELD_DATE_ADDED)
    private DateTime addedAt = DateTime.now();

    /**
     * Primary key: a second row with the same id cannot be inserted.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private String songId;

    @DatabaseField(columnName = FIELD_ART_URL)
    private String artUrl;

    @DatabaseField(columnName = FIELD_ALBUM_ID)
    private String albumId;

    @DatabaseField(columnName = FIELD_ALBUM_NAME)
    @Nullable
    private String albumName;

    @Nullable
    @DatabaseField(columnName = FIELD_PLAYLIST_NAME)
    private String playListName;

    @DatabaseField(columnName = FIELD_ARTIST_NAME)
    private String artistName;

    @DatabaseField(columnName = FIELD_URI_TO_PLAY)
    private String uriToPlay;

    public SpotifySong() {
    }

    /**
     * Leaves songId, and so getIdentifier, null.
     */
    public SpotifySong(String name, String uri, String artistName, String artUrl) {
        this();
        this.name = name;
        this.uriToPlay = uri;
        this.artistName = artistName;
        this.artUrl = artUrl;
    }

    public SpotifySong(Track track) {
        this();

        // Each link is checked, so a track without an album or images leaves artUrl null rather
        // than using a placeholder.
        if (track.album != null && track.album.images != null && !track.album.images.isEmpty()) {
            this.artUrl = track.album.images.get(0).url;
        }
        if (track.album != null) {
            // albumId holds the album's uri, not its id.
            this.albumId = track.album.uri;
            this.albumName = track.album.name;
        }
        // Exactly one artist gives that artist's name. A null or empty list, or two or more
        // artists, gives the localized various-artists string, so a track with 2 artists shows
        // that string.
        if (track.artists != null && !track.artists.isEmpty() && track.artists.size() <= 1) {
            this.artistName = track.artists.get(0).name;
        } else {
            this.artistName = SpotifyAlarmApp.getContext().getString(R.string.spotify_artist_various_artists);
        }
        this.songId = track.id;
        this.uriToPlay = track.uri;
        this.name = track.name;
    }

    public void setUriToPlay(String uriToPlay) {
        this.uriToPlay = uriToPlay;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setAlbumName(@Nullable String albumName) {
        this.albumName = albumName;
    }

    public void setPlayListName(@Nullable String playListName) {
        this.playListName = playListName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public DateTime getAddedAt() {
        return addedAt;
    }

    public void setAddedAt(DateTime addedAt) {
        this.addedAt = addedAt;
    }

    public String getSearchTags() {
        return searchTags;
    }

    public void setSearchTags(String searchTags) {
        this.searchTags = searchTags;
    }

    /**
     * A saved track adds nothing beyond its wrapped Track.
     */
    public SpotifySong(SavedTrack track) {
        this(track.track);
    }

    /**
     * The playlist name is the only extra value; everything else comes from the wrapped track.
     */
    public SpotifySong(PlaylistTrack track, Playlist playlist) {
        this(track.track);
        this.playListName = playlist.name;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getUriToPlay() {
        return uriToPlay;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getSongId() {
        return songId;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public String getPlayListName() {
        return playListName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public String getIdentifier() {
        return songId;
    }

    @Override
    public String toString() {
        return "SpotifySong{" +
                "uriToPlay='" + uriToPlay + '\'' +
                ", songId='" + songId + '\'' +
                ", albumId='" + albumId + '\'' +
                ", albumName='" + albumName + '\'' +
                ", playListName='" + playListName + '\'' +
                ", artUrl='" + artUrl + '\'' +
                ", artistName='" + artistName + '\'' +
                '}';
    }
}
