// Stand-in for kaaes spotify-web-api-android's Playlist (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class Playlist {
    public String name;
    public Pager<PlaylistTrack> tracks;
}
