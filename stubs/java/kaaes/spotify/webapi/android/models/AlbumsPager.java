// Stand-in for spotify-web-api-android's model AlbumsPager (kaaes, not served here): Gson fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class AlbumsPager {
    public Pager<AlbumSimple> albums;
}
