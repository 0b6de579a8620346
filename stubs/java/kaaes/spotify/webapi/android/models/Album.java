// Stand-in for spotify-web-api-android's model Album (kaaes, not served here): Gson fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Album extends AlbumSimple {
    public List<ArtistSimple> artists;
    public Pager<TrackSimple> tracks;
}
