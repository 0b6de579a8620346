// Stand-in for kaaes spotify-web-api-android's TracksPager (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class TracksPager {
    public Pager<Track> tracks;
}
