// Stand-in for spotify-web-api-android's model PlaylistTrack (kaaes, not served here): Gson fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class PlaylistTrack {
    public Track track;
}
