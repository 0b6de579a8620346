/*
 * Wraps a Spotify Web API playlist as the app's Playlist entity, copying its play URI, name, first
 * image, id, owner and reported track total. The track ids are filled in later by addSongs from a
 * full playlist, and the follower count is set only through its setter.
 */
package com.priritec.spotify.core.repository.entity;

import com.priritec.alarmlib.core.playlist.entity.Playlist;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.PlaylistTrack;

public class SpotifyPlaylist extends Playlist {

    public static final String URL_EMPTY = "http://api.placeholder-media.example/static/playlist.png";

    private ArrayList<String> songIds;
    private String playlistId;
    private String uriToPlay;
    private String artUrl;
    private String ownerId;
    private String ownerName;

    /**
     * Taken from the API's reported total, so it can differ from songIds.size(), which stays 0
     * until addSongs runs.
     */
    private int trackCount;
    private int followerCount;

    public SpotifyPlaylist() {
    }

    /**
     * The artistName argument is stored as the owner name; playlistId and ownerId stay null.
     */
    public SpotifyPlaylist(String name, String uri, String artistName, String artUrl) {
        this.name = name;
        this.uriToPlay = uri;
        this.ownerName = artistName;
        this.artUrl = artUrl;
    }

    public SpotifyPlaylist(PlaylistSimple playlist) {
        this.uriToPlay = playlist.uri;
        this.name = playlist.name;

        if (playlist.images.isEmpty()) {
            this.artUrl = URL_EMPTY;
        } else {
            this.artUrl = playlist.images.get(0).url;
        }

        this.playlistId = playlist.id;
        this.ownerId = playlist.owner.id;

        this.trackCount = playlist.tracks.total;
        // Empty, not null, until addSongs fills it.
        this.songIds = new ArrayList<>();
        this.ownerName = playlist.owner.display_name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    @Override
    public String getIdentifier() {
        return playlistId;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public List<String> getSongIds() {
        return songIds;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getUriToPlay() {
        return uriToPlay;
    }

    /**
     * Replaces, rather than appends to, the song id list with the ids of the tracks in the given
     * playlist's items, in their listed order.
     */
    public void addSongs(kaaes.spotify.webapi.android.models.Playlist playlist) {
        this.songIds = new ArrayList<>();
        for (PlaylistTrack track : playlist.tracks.items) {
            this.songIds.add(track.track.id);
        }
    }
}
