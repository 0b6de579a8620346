// Stand-in for spotify-web-api-android's model Playlist (kaaes, not served here): Gson fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class Playlist {
    public String name;
    public Pager<PlaylistTrack> tracks;
}
