// Stand-in for kaaes spotify-web-api-android's Track (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class Track extends TrackSimple {
    public AlbumSimple album;
}
