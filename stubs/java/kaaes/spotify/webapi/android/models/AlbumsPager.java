// Stand-in for kaaes spotify-web-api-android's AlbumsPager (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class AlbumsPager {
    public Pager<AlbumSimple> albums;
}
