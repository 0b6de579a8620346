// Stand-in for kaaes spotify-web-api-android's ArtistsPager (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class ArtistsPager {
    public Pager<Artist> artists;
}
