// Stand-in for kaaes spotify-web-api-android's Album (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Album extends AlbumSimple {
    public List<ArtistSimple> artists;
    public Pager<TrackSimple> tracks;
}
