/*
 * Turns Spotify Web API album models, or four plain values, into the app's Album entity. It keeps
 * the play URI, one cover URL and the album id, and for full albums also the first artist's name
 * and the ids of the listed tracks. LocalMusicLibrary stores these objects and reads their song
 * ids to load the album's songs.
 */
package com.priritec.spotify.core.repository.entity;

import android.support.annotation.Nullable;

import com.priritec.alarmlib.core.playlist.entity.Album;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.SavedAlbum;
import kaaes.spotify.webapi.android.models.TrackSimple;

public class SpotifyAlbum extends Album {

    /**
     * Cover URL used when the API album carries no images.
     */
    public static final String URL_EMPTY = "http://api.placeholder-media.example/static/album.png";

    /**
     * Stays null unless the constructor received a full Album, so callers of getSongIds must
     * expect null.
     */
    private ArrayList<String> songIds;
    private String albumId;
    private String artUrl;
    private String uriToPlay;

    @Nullable
    private String artistName;

    public SpotifyAlbum() {
    }

    /**
     * Leaves albumId and songIds null, so getIdentifier returns null for objects built this way.
     */
    public SpotifyAlbum(String name, String uri, String artistName, String artUrl) {
        this.name = name;
        this.uriToPlay = uri;
        this.artistName = artistName;
        this.artUrl = artUrl;
    }

    public SpotifyAlbum(SavedAlbum album) {
        this(album.album);
    }

    public SpotifyAlbum(AlbumSimple album) {
        this.uriToPlay = album.uri;
        this.name = album.name;

        // Only the full Album subtype carries artists and tracks; a plain AlbumSimple leaves
        // artistName and songIds null.
        if (album instanceof kaaes.spotify.webapi.android.models.Album) {
            kaaes.spotify.webapi.android.models.Album fullAlbum = (kaaes.spotify.webapi.android.models.Album) album;
            this.artistName = fullAlbum.artists.get(0).name;
            this.songIds = new ArrayList<>();
            List<TrackSimple> tracks = fullAlbum.tracks.items;
            for (int i = 0; i < tracks.size(); i++) {
                songIds.add(tracks.get(i).id);
            }
        }

        if (album.images.isEmpty()) {
            this.artUrl = URL_EMPTY;
        } else {
            // The first image in the API's list is taken as the cover.
            this.artUrl = album.images.get(0).url;
        }
        this.albumId = album.id;
    }

    @Override
    public String getIdentifier() {
        return albumId;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public List<String> getSongIds() {
        return songIds;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getUriToPlay() {
        return uriToPlay;
    }

    public String getArtistName() {
        return artistName;
    }
}
