// Stand-in for spotify-web-api-android's model TracksPager (kaaes, not served here): Gson fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class TracksPager {
    public Pager<Track> tracks;
}
